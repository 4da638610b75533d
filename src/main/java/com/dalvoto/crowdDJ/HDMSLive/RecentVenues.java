/*
 * Singleton over recent-venue records in the app database: getVenues reads them, passing 4 to
 * getRecentVenues, and onConnect stores the current session's system with the current time.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.RecentVenueEntry;

import java.util.List;

public class RecentVenues {

    private static RecentVenues mInstance = new RecentVenues();

    public static RecentVenues getInstance() {
        return mInstance;
    }

    public List<RecentVenueEntry> getVenues() {
        return App.mApplication.mDatabaseSQLHelper.getRecentVenues(4);
    }

    public void onConnect() {
        App.mApplication.mDatabaseSQLHelper.addRecentVenue(new RecentVenueEntry(HDMSLiveSession.getInstance().getSystemJSON(), System.currentTimeMillis()));
    }

}

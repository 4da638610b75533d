/*
 * Pairs a venue's SystemJSON with a time value. Both are set once in the constructor and only read
 * back afterwards.
 */
package com.dalvoto.crowdDJ.DataBase;

import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

public class RecentVenueEntry
{
    private SystemJSON mVenue;
    private long mTime;

    public RecentVenueEntry(SystemJSON aVenue, long aTime)
    {
        mVenue = aVenue;
        mTime = aTime;
    }

    public SystemJSON getVenue()
    {
        return mVenue;
    }

    public long getTime()
    {
        return mTime;
    }
}

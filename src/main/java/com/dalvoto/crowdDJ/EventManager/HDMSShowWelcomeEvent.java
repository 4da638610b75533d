/*
 * ShowWelcome event carrying a count of systems and one SystemJSON.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

public class HDMSShowWelcomeEvent extends HDMSEvent {
    private SystemJSON mSystemJSON;
    private int mSystemCount;

    /**
     * Count comes first and the system second; the count is not checked against anything.
     */
    public HDMSShowWelcomeEvent(int systemCount, SystemJSON system)
    {
        super(HDMSEvents.ShowWelcome);
        mSystemCount = systemCount;
        mSystemJSON = system;
    }

    public int getSystemCount() {return mSystemCount;}
    public SystemJSON getSystemJSON() {return mSystemJSON;}
}

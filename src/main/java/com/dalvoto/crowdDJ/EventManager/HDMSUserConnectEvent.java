package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

/**
 * This event is fired to tell the app to connect to the specified environment
 */
public class HDMSUserConnectEvent extends HDMSEvent {

    private SystemJSON mSystem;

    public HDMSUserConnectEvent(SystemJSON system)
    {
        super(HDMSEvents.ConnectZone);

        mSystem = system;
    }

    public SystemJSON getSystem() {return mSystem;}
}

package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

/**
 * This is an event that tells the app which system to load
 */
public class HDMSUserSelected extends HDMSEvent {
    /**
     * The system the app should load.
     */
    private SystemJSON mSystem;

    public HDMSUserSelected(SystemJSON system){
        super(HDMSEvents.NewSystemSelected);
        mSystem = system;
    }

    public SystemJSON getSystem() {return mSystem;}
}

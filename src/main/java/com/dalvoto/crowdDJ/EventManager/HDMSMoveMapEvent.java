/*
 * Event tagged MoveMap that carries one SystemJSON reference, stored as passed and returned
 * unchanged by getSystem.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

public class HDMSMoveMapEvent extends HDMSEvent {
    private SystemJSON mSystem;

    public HDMSMoveMapEvent(SystemJSON system){
        super(HDMSEvents.MoveMap);
        mSystem = system;
    }

    public SystemJSON getSystem() {return mSystem;}
}

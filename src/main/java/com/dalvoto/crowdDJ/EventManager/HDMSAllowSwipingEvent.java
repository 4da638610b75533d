/*
 * An AllowSwiping event that carries one flag, set at construction and read through
 * isAllowSwiping.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSAllowSwipingEvent extends HDMSEvent {
    private boolean mAllowSwiping;

    public HDMSAllowSwipingEvent(boolean allowSwiping){
        super(HDMSEvents.AllowSwiping);
        mAllowSwiping=allowSwiping;
    }

    public boolean isAllowSwiping(){
        return mAllowSwiping;
    }
}

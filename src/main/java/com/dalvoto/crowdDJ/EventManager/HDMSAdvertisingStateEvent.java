/*
 * An AdvertisingState event that pairs a paused flag with a zone number; both are set at
 * construction and only read afterwards.
 */
package com.dalvoto.crowdDJ.EventManager;

class HDMSAdvertisingStateEvent extends HDMSEvent {
    private boolean mPaused;
    private int     mZone;

    public HDMSAdvertisingStateEvent(boolean paused,int zone) {
        super(HDMSEvents.AdvertisingState);
        mPaused=paused;
        mZone=zone;
    }

    public boolean isPaused() {
        return mPaused;
    }
    public int getZone() {
        return mZone;
    }
}

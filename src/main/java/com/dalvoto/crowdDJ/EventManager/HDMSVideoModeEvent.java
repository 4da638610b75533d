/*
 * Event tagged HDMSEvents.VideoMode that holds a mode string and a zone number, set once by the
 * constructor and read back through getters.
 */
package com.dalvoto.crowdDJ.EventManager;

class HDMSVideoModeEvent extends HDMSEvent {
    private String mMode;
    private int mZone;

    public HDMSVideoModeEvent(String mode, int zone) {
        super(HDMSEvents.VideoMode);
        mMode = mode;
        mZone = zone;
    }

    public String getMode() {
        return mMode;
    }

    public int getZone() {
        return mZone;
    }
}

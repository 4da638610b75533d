/*
 * Event tagged HDMSEvents.VideoAsset that carries a navigation string and a zone number, both set
 * by the constructor and read through getters.
 */
package com.dalvoto.crowdDJ.EventManager;

class HDMSVideoAssetEvent extends HDMSEvent {
    private String mNavigation;
    private int mZone;

    public HDMSVideoAssetEvent(String navigation, int Zone) {
        super(HDMSEvents.VideoAsset);
        mNavigation = navigation;
        mZone = Zone;
    }

    public String getNavigation() {
        return mNavigation;
    }

    public int getZone() {
        return mZone;
    }
}

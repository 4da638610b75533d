/*
 * Event tagged HDMSEvents.VolumeChanged that holds a volume value and a response flag, both set by
 * the constructor; there are no setters, so receivers can only read them.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSVolumeEvent extends HDMSEvent {
    private int mCurrentVolume;
    private boolean mResponse;

    public HDMSVolumeEvent(int currentVolume, boolean response) {
        super(HDMSEvents.VolumeChanged);
        mCurrentVolume = currentVolume;
        mResponse = response;
    }

    public int getCurrentVolume() {
        return mCurrentVolume;
    }

    public boolean isResponse() {
        return mResponse;
    }
}

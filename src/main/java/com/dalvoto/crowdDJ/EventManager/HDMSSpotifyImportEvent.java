/*
 * SpotifyImport event carrying a single result string passed through unchanged to listeners.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSSpotifyImportEvent extends HDMSEvent {
    private String mResult;

    public HDMSSpotifyImportEvent(String result) {
        super(HDMSEvents.SpotifyImport);
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }
}

/*
 * SearchArtist event carrying one artist string, stored unchecked, so null or empty pass through.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSSearchArtist extends HDMSEvent {
    private String mArtist;

    public HDMSSearchArtist(String artist) {
        super(HDMSEvents.SearchArtist);
        mArtist = artist;
    }

    public String getArtist() {
        return mArtist;
    }
}

/*
 * SearchGenre event carrying a single genre string exactly as the caller supplied it.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSSearchGenre extends HDMSEvent {
    private String mGenre;

    public HDMSSearchGenre(String genre) {
        super(HDMSEvents.SearchGenre);
        mGenre = genre;
    }

    public String getGenre() {
        return mGenre;
    }
}

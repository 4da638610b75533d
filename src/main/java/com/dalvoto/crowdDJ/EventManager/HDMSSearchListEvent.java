/*
 * SearchList event carrying a list identifier string and two filter flags for visuals and karaoke.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSSearchListEvent extends HDMSEvent {
    /**
     * These fields have package access, so classes in this package can read or change them
     * directly, bypassing the getters.
     */
    String mList;
    boolean mVisualsFilter;
    boolean mKaraokeFilter;

    public HDMSSearchListEvent(String list, boolean visualsFilter, boolean karaokeFilter) {
        super(HDMSEvents.SearchList);

        mList = list;
        mVisualsFilter = visualsFilter;
        mKaraokeFilter = karaokeFilter;
    }

    public String getList() {
        return mList;
    }

    public boolean isVisualsFilter() {
        return mVisualsFilter;
    }

    public boolean isKaraokeFilter() {
        return mKaraokeFilter;
    }
}

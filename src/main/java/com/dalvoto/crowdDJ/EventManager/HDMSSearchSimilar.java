/*
 * SearchSimilar event carrying one SongItem, stored by reference rather than copied.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;

public class HDMSSearchSimilar extends HDMSEvent {

    private SongItem mItem;

    public HDMSSearchSimilar(SongItem item) {
        super(HDMSEvents.SearchSimilar);
        mItem = item;
    }

    public SongItem getItem() {
        return mItem;
    }
}

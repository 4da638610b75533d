/*
 * Event tagged HDMSEvents.RefreshSpotifyList that carries one MusicPreview.Data item, set at
 * construction and returned by getItem.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

public class RefreshSpotifyList extends HDMSEvent {
    private MusicPreview.Data mItem;

    public RefreshSpotifyList(MusicPreview.Data item) {
        super(HDMSEvents.RefreshSpotifyList);
        mItem = item;
    }

    public MusicPreview.Data getItem() {
        return mItem;
    }
}

/*
 * Package-private SelectedSongS event that, like the public selected-song event, wraps a SongItem
 * by reference.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;

class HDMSSelectedSongSEvent extends HDMSEvent{

    private SongItem mItem;

    public HDMSSelectedSongSEvent(SongItem songItem){
        super(HDMSEvents.SelectedSongS);

        mItem = songItem;
    }

    public SongItem getItem() {
        return mItem;
    }
}

/*
 * SelectedSong event wrapping a SongItem reference, so listeners see the same object the sender
 * holds.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;

public class HDMSSelectedSongEvent extends HDMSEvent{

    private SongItem mItem;

    public HDMSSelectedSongEvent(SongItem songItem){
        super(HDMSEvents.SelectedSong);

        mItem = songItem;
    }

    public SongItem getItem() {
        return mItem;
    }
}

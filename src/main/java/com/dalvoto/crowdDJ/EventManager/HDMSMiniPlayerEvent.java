/*
 * Event tagged SetMiniPlayer that hands a SongItem to listeners; the item reference is stored as
 * given, not copied.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;

public class HDMSMiniPlayerEvent extends HDMSEvent {
    private SongItem mItem;

    public HDMSMiniPlayerEvent(SongItem songItem)
    {
        super(HDMSEvents.SetMiniPlayer);
        mItem = songItem;
    }

    public SongItem getItem() {return mItem;}
}

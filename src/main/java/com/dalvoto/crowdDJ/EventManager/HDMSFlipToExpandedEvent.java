/*
 * A FlipToExpandedView event that carries one song item, set at construction and read through
 * getItem.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;

public class HDMSFlipToExpandedEvent extends HDMSEvent {
    private SongItem mItem;

    public HDMSFlipToExpandedEvent(SongItem item) {
        super(HDMSEvents.FlipToExpandedView);
        mItem=item;
    }

    public SongItem getItem(){
        return mItem;
    }
}

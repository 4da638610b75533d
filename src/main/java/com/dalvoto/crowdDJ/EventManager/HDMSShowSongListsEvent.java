/*
 * Package-private ShowSongLists event carrying a MusicPreview.Fragments value as its return page,
 * stored as given.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

class HDMSShowSongListsEvent extends HDMSEvent {
    private MusicPreview.Fragments mReturnPage;

    public HDMSShowSongListsEvent(MusicPreview.Fragments returnPage) {
        super(HDMSEvents.ShowSongLists);
        mReturnPage = returnPage;
    }

    public MusicPreview.Fragments getReturnPage(){return mReturnPage;}
}

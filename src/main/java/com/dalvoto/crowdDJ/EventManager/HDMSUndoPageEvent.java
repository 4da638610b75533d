/*
 * Package-private UndoPage event carrying one MusicPreview.Fragments value, stored unchanged and
 * returned by getFragment.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

class HDMSUndoPageEvent extends HDMSEvent {
    private MusicPreview.Fragments mFragment;

    public HDMSUndoPageEvent(MusicPreview.Fragments fragment) {
        super(HDMSEvents.UndoPage);
        mFragment = fragment;
    }

    public MusicPreview.Fragments getFragment(){return mFragment;}
}

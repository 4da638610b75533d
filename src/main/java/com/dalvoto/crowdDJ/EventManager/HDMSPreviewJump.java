/*
 * Package-private PreviewJump event pairing a MusicPreview.Fragments value with a file name, both
 * stored as given with no null checks and never changed after construction, since no setter
 * exists.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

class HDMSPreviewJump extends HDMSEvent {
    private MusicPreview.Fragments mFragment;
    private String mFileName;


    public HDMSPreviewJump(MusicPreview.Fragments fragment, String fileName) {
        super(HDMSEvents.PreviewJump);
        mFragment = fragment;
        mFileName = fileName;
    }

    public MusicPreview.Fragments getFragment() {
        return mFragment;
    }

    public String getFileName() {
        return mFileName;
    }
}

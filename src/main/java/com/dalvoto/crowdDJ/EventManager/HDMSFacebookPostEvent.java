package com.dalvoto.crowdDJ.EventManager;

import android.graphics.Bitmap;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;

/**
 * Carries an image and song for a social post.
 */
public class HDMSFacebookPostEvent extends HDMSEvent {
    private Bitmap mBitmap;
    private SongItem mItem;

    public HDMSFacebookPostEvent(Bitmap image, SongItem item) {
        super(HDMSEvents.FacebookPost);
        mBitmap = image;
        mItem = item;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public SongItem getItem() {
        return mItem;
    }
}

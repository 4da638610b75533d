package com.dalvoto.crowdDJ.EventManager;

import android.graphics.Bitmap;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;

/**
 * Carries an image and song for a social post, and the Facebook package found installed (null
 * without one).
 */
public class HDMSFacebookPostEvent extends HDMSEvent {
    private Bitmap mBitmap;
    private SongItem mItem;
    private String mPackageName;

    public HDMSFacebookPostEvent(Bitmap image, SongItem item, String packageName) {
        super(HDMSEvents.FacebookPost);
        mBitmap = image;
        mItem = item;
        mPackageName = packageName;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public SongItem getItem() {
        return mItem;
    }

    public String getPackageName() {
        return mPackageName;
    }
}

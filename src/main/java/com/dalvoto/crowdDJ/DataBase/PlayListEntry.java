/*
 * Holds one playlist image row and turns a drawn image into bytes that can be stored. The
 * four-argument constructor encodes the drawable's bitmap as PNG, and getImage hands those bytes
 * out. The no-argument constructor with setImage takes bytes that are already encoded, such as
 * bytes read back from the table.
 */
package com.dalvoto.crowdDJ.DataBase;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Holds one image of table PlayListImages: id, list name, branding and the image as PNG bytes.
 */
public class PlayListEntry
{
    private int mID;
    private String mName;
    private String mBrandingImage;
    private byte[] mImage;

    public PlayListEntry() {}

    public PlayListEntry(int aID, String aName, String aBrandingImage, Drawable aImage)
    {
        mID = aID;
        mName = aName;
        mBrandingImage = aBrandingImage;
        // Both callers pass the BitmapDrawable they drew.
        Bitmap lBitmap = ((BitmapDrawable) aImage).getBitmap();
        ByteArrayOutputStream lStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored and the bytes hold the bitmap exactly.
        // compress writes into an in-memory stream, which needs no closing.
        lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lStream);
        mImage = lStream.toByteArray();
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getBrandingImage() {
        return mBrandingImage;
    }

    public void setBrandingImage(String mBrandingImage) {
        this.mBrandingImage = mBrandingImage;
    }

    public byte[] getImage() {
        return mImage;
    }

    public void setImage(byte[] mImage) {
        this.mImage = mImage;
    }
}

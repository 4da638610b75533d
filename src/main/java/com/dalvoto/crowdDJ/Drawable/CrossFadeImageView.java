/*
 * Paints a cross-fade between two bitmaps over a background drawable captured from the view at
 * construction, each bitmap with its own alpha. setImage moves the current to bitmap and its alpha
 * into the from slot and copies the new drawable into the to slot; startTransition then runs a
 * timer that lowers the from alpha, raises the to alpha and invalidates on each tick.
 * setImageDrawable and setImageResource replace the picture outright with no fade. Every setter is
 * keyed by a string ID, and a repeated ID is ignored.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class CrossFadeImageView extends AppCompatImageView {

    /**
     * Called on every draw that paints the to bitmap, with the rectangle it was drawn into.
     */
    public interface Listener {
        void onDrawImage(Rect aBounds);
    }

    /**
     * ID of the image in the to slot; setters given the same ID return at once, and since it
     * starts empty an empty ID is ignored until another is set.
     */
    private String mToImageID = "";
    private Bitmap mFromImage = null;
    private Bitmap mToImage   = null;
    private Drawable mBackground = null;
    private Rect  mDrawBounds = new Rect();
    private Rect  mFromBounds = new Rect();
    private Rect  mToBounds   = new Rect();
    private Paint mFromPaint  = new Paint();
    private Paint mToPaint    = new Paint();
    /**
     * Alphas run 0 to 255; with no fade running the from bitmap sits at 0 and the to bitmap at
     * 255.
     */
    private int mFromAlpha    = 0;
    private int mToAlpha      = 255;

    private CountDownTimer mTimer = null;
    private Listener mListener = null;

    public CrossFadeImageView(Context context) {
        super(context);

        // A drawable already held by the base view becomes the to bitmap, then the base drawable
        // is cleared so only the bitmaps kept here are painted.
        if( getDrawable() != null ) {
            mToImage = copyBitmap(getDrawable());
            setImageDrawable(null);
        }

        mBackground = super.getBackground();
        setImageDrawable(null);
    }

    public CrossFadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        createImage(attrs);

        mBackground = super.getBackground();
        setImageDrawable(null);
    }

    public CrossFadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        createImage(attrs);
        mBackground = super.getBackground();
        setImageDrawable(null);
    }

    public CrossFadeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        createImage(attrs);
        mBackground = super.getBackground();
        setImageDrawable(null);
    }

    public void setListener(Listener aListener) {
        mListener = aListener;
    }

    /**
     * Prepares a fade without starting it: the new bitmap shows at the old to alpha until
     * startTransition runs.
     */
    public void setImage(Drawable newImage, String imageID) {

        if (imageID.equals(mToImageID)) {
            return;
        }

        mToImageID = imageID;

        mFromImage = mToImage;
        mFromAlpha = mToAlpha;

        mToImage = copyBitmap(newImage);

        invalidate();
    }

    /**
     * Returns null for null or any drawable type other than these two, leaving the slot empty; a
     * nine-patch is rendered at its intrinsic size into a new ARGB_8888 bitmap.
     */
    private Bitmap copyBitmap(Drawable newImage) {
        Bitmap rval = null;

        if( newImage instanceof BitmapDrawable )
        {
            BitmapDrawable b   = (BitmapDrawable)newImage;
            Bitmap oldBitmap   = b.getBitmap();
            rval               = Bitmap.createBitmap(oldBitmap);
        }
        else if( newImage instanceof NinePatchDrawable )
        {
            NinePatchDrawable n = (NinePatchDrawable)newImage;

            rval = Bitmap.createBitmap(n.getIntrinsicWidth(), n.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(rval);
            n.setBounds(0, 0, c.getWidth(), c.getHeight());
            n.draw(c);
        }

        return rval;
    }

    /**
     * Switches with no fade; the running timer is cancelled first so its ticks cannot overwrite
     * the alphas set here.
     */
    public void setImageDrawable(Drawable newImage, String imageID) {
        if(imageID.equals(mToImageID)) {
            return;
        }

        if(mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;

        mToImageID = imageID;

        mFromImage = null;
        mToImage = copyBitmap(newImage);
        mFromAlpha = 0;
        mToAlpha   = 255;
        invalidate();
    }

    public void setImageResource(int newImageResourceID, String imageID) {
        if(imageID.equals(mToImageID)) {
            return;
        }

        mToImageID = imageID;

        mFromImage = null;
        mToImage   = BitmapFactory.decodeResource(getResources(), newImageResourceID);

        mFromAlpha = 0;
        mToAlpha   = 255;
        invalidate();
    }

    private void createImage(AttributeSet anAttributes) {
        // Reads the raw android:src resource ID, 0 when absent; the image is stored under the ID
        // "default".
        int resource = anAttributes.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if( resource > 0 )
        {
            setImageResource(resource, "default");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The drawing area is the canvas clip minus the view padding.
        canvas.getClipBounds(mDrawBounds);
        mDrawBounds.left += getPaddingLeft();
        mDrawBounds.right -= getPaddingRight();
        mDrawBounds.top += getPaddingTop();
        mDrawBounds.bottom -= getPaddingBottom();

        try
        {
            if(mBackground != null && mBackground.getAlpha() > 0) {
                mBackground.setBounds(mDrawBounds);
                mBackground.draw(canvas);
            }
        }
        catch (NoSuchMethodError ex)
        {
            // Drawable.getAlpha is missing on older platform levels, so there the base draw paints
            // the background instead.
            super.draw(canvas);
        }

        // The from bitmap goes first so the to bitmap lands on top; either is skipped at alpha 0.
        if(mFromImage != null && mFromAlpha > 0 ) {
            adjustBounds(mDrawBounds, mFromBounds, mFromImage);
            mFromPaint.setAlpha(mFromAlpha);
            canvas.drawBitmap(mFromImage, null, mFromBounds, mFromPaint);
        }

        if( mToImage != null && mToAlpha > 0 ) {
            adjustBounds(mDrawBounds, mToBounds, mToImage);
            mToPaint.setAlpha(mToAlpha);
            canvas.drawBitmap(mToImage, null, mToBounds, mToPaint);

            if( mListener != null ) {
                mListener.onDrawImage(mToBounds);
            }
        }
    }

    private void adjustBounds(Rect drawBounds, Rect rect, Bitmap bitmap) {
        if( getScaleType() == ImageView.ScaleType.CENTER_INSIDE ) {
            centerInside(drawBounds, rect, bitmap);
        } else {
            fitInside(drawBounds, rect, bitmap);
        }
    }

    private void adjustShape(Rect drawBounds, Rect rect, Bitmap bitmap) {

    }

    /**
     * Shrinks one axis of the drawing area so the bitmap keeps its aspect ratio, centred; if the
     * ratios differ by at most 0.05 the full area is used. Example: area 200x100, bitmap 100x100
     * gives widthPct 2 and heightPct 1, so the full-width branch runs; scaled height 200 leaves
     * negative padding, so the width is padded by 100, leaving 50 to 150.
     */
    private void fitInside(Rect drawBounds, Rect rect, Bitmap bitmap) {
        rect.left   = drawBounds.left;
        rect.right  = drawBounds.right;
        rect.top    = drawBounds.top;
        rect.bottom = drawBounds.bottom;

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float widthPct  = rect.width() / bitmapWidth;
        float heightPct = rect.height() / bitmapHeight;

        float aspectCompare = 0.05f;

        float bitmapAspectRatio = 1.f * bitmapWidth / bitmapHeight;
        float drawAspectRatio = 1.f * rect.width() / rect.height();

        if(Math.abs(drawAspectRatio - bitmapAspectRatio) > aspectCompare) {
            if (Math.abs(1 - widthPct) <= Math.abs(1 - heightPct)) {
                // Scale to the full height and pad the width; if the image is too wide, pad the height instead
                float scaledWidth = bitmapWidth / (bitmapHeight / rect.height());
                float pad = rect.width() - scaledWidth;
                if (pad > 0) {
                    rect.left += 0.5f * pad;
                    rect.right -= 0.5f * pad;
                } else {
                    pad = rect.height() - rect.width() / (bitmapAspectRatio);

                    rect.top += 0.5f * pad;
                    rect.bottom -= 0.5f * pad;
                }
            } else {
                // Scale to the full width and pad the height; if the image is too tall, pad the width instead
                float scaledHeight = bitmapHeight / (bitmapWidth / rect.width());
                float pad = rect.height() - scaledHeight;
                if (pad > 0) {
                    rect.top += 0.5f * pad;
                    rect.bottom -= 0.5f * pad;
                } else {
                    pad = rect.width() - (rect.height() * (bitmapAspectRatio));

                    rect.left += 0.5f * pad;
                    rect.right -= 0.5f * pad;
                }
            }
        }
    }

    /**
     * Uses the whole drawing area, stretching the bitmap whatever its aspect ratio.
     */
    private void centerInside(Rect drawBounds, Rect rect, Bitmap bitmap) {
        rect.left   = drawBounds.left;
        rect.right  = drawBounds.right;
        rect.top    = drawBounds.top;
        rect.bottom = drawBounds.bottom;
    }

    /**
     * Does nothing unless both bitmaps exist. The to image is hidden at once, then every 16 ms the
     * alphas follow the time left: with aTime 1000 and 250 ms left, part is 0.25, giving from 63
     * and to 191.
     */
    public void startTransition(final int aTime) {
        if( mFromImage == null || mToImage == null ) {
            return;
        }

        if(mTimer != null) {
            mTimer.cancel();
        }

        mToAlpha = 0;

        mTimer = new CountDownTimer(aTime, 16) {
            @Override
            public void onTick(long l) {
                float part = (float)l / aTime;
                mFromAlpha = (int)( 255 * part );
                mToAlpha   = (int)( 255 * (1 - part) );

                invalidate();
            }

            @Override
            public void onFinish() {
                // Leaves the to image fully shown whatever the last tick set.
                mTimer = null;
                mFromAlpha = 0;
                mToAlpha   = 255;
                invalidate();
            }
        }.start();
    }
}

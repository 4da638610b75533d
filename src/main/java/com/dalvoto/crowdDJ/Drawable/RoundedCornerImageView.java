/*
 * Draws the image clipped to a rounded rectangle, with an optional stroked border, using sizes and
 * colours read from XML attributes. The attribute constructor reads the attributes in init and
 * allocates the reusable rectangles. onDraw paints a rounded mask into an offscreen layer and
 * draws the bitmap over it with SRC_IN, so only pixels inside the mask remain. It then strokes the
 * border on top. It falls back to plain ImageView drawing when there is no BitmapDrawable or the
 * radius is not positive.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalvoto.crowdDJ.R;

public class RoundedCornerImageView extends AppCompatImageView {

    /**
     * Used for both corner axes, in pixels; zero or less sends onDraw down the plain ImageView
     * path.
     */
    private float mCornerRadius;
    private float mBorderWidth;
    private int mBorderColour;
    /**
     * Colour of the rounded mask painted before the bitmap; only its coverage matters to SRC_IN.
     */
    private int mBackgroundColour;

    /**
     * Reused on every draw and allocated only in init, so the one-argument constructor leaves them
     * null; that instance keeps a zero radius, so onDraw always returns before touching them.
     */
    private RectF mFinalRect;
    private RectF mBorderRect;

    /**
     * SRC_IN keeps source pixels only where the destination already has coverage, so the bitmap
     * survives only inside the rounded mask.
     */
    private PorterDuffXfermode mXfermode;
    private Paint mBorderPaint;

    public RoundedCornerImageView(final Context context) {
        super(context);

        mCornerRadius = 0;
        mBorderWidth = 0;
        mBorderColour = Color.WHITE;
        mBackgroundColour = Color.BLACK;
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public RoundedCornerImageView(final Context context, final AttributeSet attrs) {
        super(
                context,
                attrs
        );
        mCornerRadius = 0;
        mBorderWidth = 0;
        mBorderColour = Color.WHITE;
        mBackgroundColour = Color.BLACK;
        init(
                context,
                attrs
        );
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    private void init(final Context context, final AttributeSet attrs) {
        final TypedArray attrArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedCornerImageView
        );

        int index;
        int count = attrArray.getIndexCount();
        // getIndexCount covers only attributes actually given, so absent ones keep the constructor
        // defaults.
        for (int i = 0; i < count; ++i) {
            index = attrArray.getIndex(i);
            switch (index) {
                case R.styleable.RoundedCornerImageView_backgroundColour: {
                    mBackgroundColour = attrArray.getColor(
                            index,
                            mBackgroundColour
                    );
                }
                break;

                case R.styleable.RoundedCornerImageView_borderColour: {
                    mBorderColour = attrArray.getColor(
                            index,
                            mBorderColour
                    );
                }
                break;

                case R.styleable.RoundedCornerImageView_borderWidth: {
                    // The dimension is converted and rounded to whole pixels.
                    mBorderWidth = attrArray.getDimensionPixelSize(
                            index,
                            (int)mBorderWidth
                    );


                    // The border paint exists only when borderWidth was given, which is also the
                    // only way mBorderWidth becomes non-zero, so onDraw can use it whenever the
                    // width is positive.
                    mBorderPaint = new Paint();
                    mBorderPaint.setStyle(
                            Paint.Style.STROKE
                    );
                    mBorderPaint.setStrokeWidth(mBorderWidth);
                    mBorderPaint.setAntiAlias(true);
                }
                break;

                case R.styleable.RoundedCornerImageView_cornerRadius: {
                    mCornerRadius = attrArray.getDimensionPixelSize(
                            index,
                            (int)mCornerRadius
                    );
                }
                break;

                default:
                    break;
            }
        }
        // TypedArray instances are pooled and must be recycled after use.
        attrArray.recycle();

        mFinalRect = new RectF();
        mBorderRect = new RectF();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Drawable drawable = getDrawable();

        if (drawable == null ||
                !(drawable instanceof BitmapDrawable) ||
                (mCornerRadius <= 0)) {

            super.onDraw(canvas);
            return;
        }

        final Paint paint;
        final int layer;
        Xfermode xfermode;
        Rect rect;

        // super.onDraw draws the bitmap with this same paint, so an xfermode set on it applies to
        // that draw.
        paint = ((BitmapDrawable)drawable).getPaint();
        rect = canvas.getClipBounds();

        // The layer runs from the origin to the clip's right and bottom; with clip bounds
        // 0,0,200,150 the mask covers 200x150.
        mFinalRect.set(
                0,
                0,
                rect.right,
                rect.bottom
        );

        // The offscreen layer holds only the mask, so SRC_IN composites against it and not against
        // the parent's pixels; restoreToCount blends the result back.
        layer = canvas.saveLayer(
                mFinalRect,
                null
        );

        paint.setAntiAlias(true);

        // Clearing the layer to transparent leaves the corner areas outside the mask empty.
        canvas.drawARGB(
                0,
                0,
                0,
                0
        );

        paint.setColor(mBackgroundColour);

        canvas.drawRoundRect(
                mFinalRect,
                mCornerRadius,
                mCornerRadius,
                paint
        );

        // The paint belongs to the drawable, so its previous xfermode is restored to keep later
        // draws unaffected.
        xfermode = paint.getXfermode();
        paint.setXfermode(mXfermode);
        super.onDraw(canvas);
        paint.setXfermode(xfermode);

        canvas.restoreToCount(layer);

        if (mBorderWidth > 0) {
            mFinalRect.set(
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.bottom
            );

            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bounds: a width of 4 with bounds 0..100 gives a path at 2..98 and a stroke spanning
            // 0..100.
            final float borderOff = mBorderWidth * 0.5f;
            mBorderRect.set(
                    mFinalRect.left + borderOff,
                    mFinalRect.top + borderOff,
                    mFinalRect.right - borderOff,
                    mFinalRect.bottom - borderOff
            );

            mBorderPaint.setColor(mBorderColour);

            canvas.drawRoundRect(
                    mBorderRect,
                    mCornerRadius,
                    mCornerRadius,
                    mBorderPaint
            );
        }

    }
}

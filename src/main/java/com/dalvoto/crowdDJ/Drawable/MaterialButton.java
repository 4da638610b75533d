/*
 * Draws a pill-shaped button with a drop shadow and a centred label, showing pressed and enabled
 * state through the face paint. Attributes are read before init builds the paints, so text colour,
 * size and label from layout XML reach the text paints. draw paints a shadow pill shifted down and
 * right by mShadowOffset, then the face pill in mCurrentPaint, then the label twice; touch
 * handling and setEnabled only swap mCurrentPaint and invalidate.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvoto.crowdDJ.R;

public class MaterialButton extends View implements View.OnTouchListener {

    private OnTouchListener mListener        = null;
    private Paint           mPaintNormal     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint           mPaintDown       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint           mPaintDisabled   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint           mPaintShadow     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint           mPaintText       = new Paint();
    private Paint           mPaintTextShadow = new Paint();
    /**
     * Face paint chosen by state: normal, pressed or disabled.
     */
    private Paint           mCurrentPaint    = null;
    private float           mShadowOffset;

    // Attribute Variables
    private int    mTextColor  = 0;
    /**
     * Text size in pixels, 10 without an attribute; like the text colour, whose 0 default is fully
     * transparent, it is only set by constructors taking an AttributeSet.
     */
    private float  mTextSize   = 10;
    private String mText       = "";
    /**
     * Label height measured once in init from the initial text, used to lower the baseline by a
     * quarter of it.
     */
    private float  mTextHeightPixels;

    public MaterialButton(Context context) {
        super(context);
        init();
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(context, attrs);
        init();
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);
        init();
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        parseAttributes(context, attrs);
        init();
    }

    private void init() {
        mPaintNormal.setColor(getResources().getColor(R.color.StormGreen));

        mPaintShadow.setColor(getResources().getColor(R.color.StormGreenDark));

        mPaintDown.setColor(getResources().getColor(R.color.StormGreenDark));

        mPaintDisabled.setColor(getResources().getColor(R.color.grey));

        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(mTextColor);
        mPaintText.setTextSize(mTextSize);
        mPaintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        mPaintText.setTextAlign(Paint.Align.CENTER);

        mPaintTextShadow.setStyle(Paint.Style.FILL);
        mPaintTextShadow.setColor(getResources().getColor(R.color.StormGreenDark));
        mPaintTextShadow.setTextSize(mTextSize);
        mPaintTextShadow.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        mPaintTextShadow.setTextAlign(Paint.Align.CENTER);

        Rect r = new Rect();
        mPaintText.getTextBounds(mText, 0, mText.length(), r);
        mTextHeightPixels = r.height();

        mShadowOffset = getResources().getDimensionPixelSize(R.dimen.playlist_2sp);

        mCurrentPaint = mPaintNormal;

        setClickable(true);
        // The view registers itself as its own touch listener so press feedback runs on every
        // event.
        super.setOnTouchListener(this);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // Styleable entries are read by index: 1 is the label, 2 the text colour with StormGreen
        // as default, 3 the text size with 10 as default.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaterialButton, 0,0);
        try {
            mTextColor = array.getColor(2, getResources().getColor(R.color.StormGreen));
            mTextSize  = array.getDimension(3, 10);
            String text = array.getString(1);
            mText      = text != null ? text : "";
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            array.recycle();
        }
    }

    public void draw(Canvas canvas) {
        Rect clip = canvas.getClipBounds();

        RectF rect			= null;
        float circleWH 	    = 0.5f;
        // size times ratio works out to clip height minus the shadow offset, the diameter of each
        // end cap: a 200x60 clip with offset 4 gives size 196, ratio 56/196 and caps 56 across.
        float size			= clip.width() - mShadowOffset;

        float ratio			= (float)(clip.height() - mShadowOffset) / size;

        rect = new RectF(
                clip.left + mShadowOffset,
                clip.top  + mShadowOffset,
                mShadowOffset + (size * ratio),
                clip.bottom );
        RectF rect2 = new RectF(
                clip.left + circleWH * (size * ratio) + mShadowOffset,
                clip.top + mShadowOffset,
                clip.right - circleWH * (size * ratio),
                clip.bottom );
        RectF rect3 = new RectF(
                clip.left + (size * ratio) + (size * (1.f - 2 * ratio)),
                clip.top + mShadowOffset,
                clip.right,
                clip.bottom );

        // Arcs from 90 and 270 degrees sweeping 180 with centres included fill the left and right
        // half circles, and the rectangle joins them; the shadow goes first so the face covers all
        // but its lower right edge.
        canvas.drawArc(rect,  90.f, 180.f, true, mPaintShadow);
        canvas.drawRect(rect2, mPaintShadow);
        canvas.drawArc(rect3,270.f, 180.f, true, mPaintShadow);

        // The face repeats the shapes moved up and left by the shadow offset.
        rect = new RectF(
                clip.left,
                clip.top,
                (size * ratio),
                clip.bottom - mShadowOffset);
        rect2 = new RectF(
                clip.left + circleWH * (size * ratio),
                clip.top,
                clip.right - circleWH * (size * ratio) - mShadowOffset,
                clip.bottom - mShadowOffset);
        rect3 = new RectF(
                clip.left + (size * ratio) + (size * (1.f - 2 * ratio)) - mShadowOffset,
                clip.top,
                clip.right - mShadowOffset,
                clip.bottom - mShadowOffset);

        canvas.drawArc(rect,  90.f, 180.f, true, mCurrentPaint);
        canvas.drawRect(rect2, mCurrentPaint);
        canvas.drawArc(rect3,270.f, 180.f, true, mCurrentPaint);

        float x = clip.left + (clip.width() * 0.5f);
        // Text is drawn from its baseline, so adding a quarter of the text height pushes it down
        // to look centred.
        float y = clip.top + (clip.height() * 0.5f) + (0.25f * mTextHeightPixels);

        // The label's shadow goes first so the label is painted over it.
        canvas.drawText(mText, x + mShadowOffset, y + mShadowOffset, mPaintTextShadow);
        canvas.drawText(mText, x, y, mPaintText);
    }

    @Override
    public void setEnabled(boolean number) {
        super.setEnabled(number);

        if( number ) {
            mCurrentPaint = mPaintNormal;
        } else {
            mCurrentPaint = mPaintDisabled;
        }

        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down shows the pressed paint and up or cancel restore the normal one; the other actions
        // leave the paint alone.
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel();
                break;
        }

        // With mListener null false is returned, so the base View still handles the event and,
        // being clickable, produces clicks.
        if( mListener != null ) {
            return mListener.onTouch(v, event);
        }

        return false;
    }

    private void onTouchCancel() {
        mCurrentPaint = mPaintNormal;
        invalidate();
    }

    private void onTouchUp() {
        mCurrentPaint = mPaintNormal;
        invalidate();
    }

    private void onTouchMove(MotionEvent event) {
    }

    private void onTouchDown(MotionEvent event) {
        mCurrentPaint = mPaintDown;
        invalidate();
    }
}

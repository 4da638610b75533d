/*
 * Linear layout that reports its size to a listener after every measure pass and lets a touch
 * listener stop it from intercepting touch events, so its children keep gestures the listener
 * claims.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MeasuredLinearLayout extends LinearLayout {

    public interface MeasuredLinearLayoutListener {
        public abstract void onSizeChange(MeasuredLinearLayout view, int width, int height);
    }

    public interface TouchListener {
        public abstract boolean onInterceptTouch(MotionEvent event);
    }

    private MeasuredLinearLayoutListener mListener      = null;
    private TouchListener                mTouchListener = null;

    public void setListener(MeasuredLinearLayoutListener aListener) {
        mListener = aListener;
    }

    public void setTouchListener(TouchListener aListener) {
        mTouchListener = aListener;
    }

    public MeasuredLinearLayout(Context context) {
        super(context);
    }

    public MeasuredLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width and height come from the last layout, so before the first layout the listener gets 0
     * by 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if( mListener != null ) {
            mListener.onSizeChange(this, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the listener returns true the layout does not intercept and the event goes on to
        // the child; otherwise the base LinearLayout decides.
        if( mTouchListener != null ) {
            if( mTouchListener.onInterceptTouch(ev) )
                return false;
        }

        return super.onInterceptTouchEvent(ev);
    }
}

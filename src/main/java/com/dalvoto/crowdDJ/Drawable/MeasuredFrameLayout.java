/*
 * Frame layout that hands its width and height to a listener after every measure pass.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MeasuredFrameLayout extends FrameLayout {

    public interface MeasuredFrameLayoutListener {
        public abstract void onSizeChange(MeasuredFrameLayout view, int width, int height);
    }

    private MeasuredFrameLayoutListener mListener = null;

    public void setListener(MeasuredFrameLayoutListener aListener) {
        mListener = aListener;
    }

    public MeasuredFrameLayout(Context context) {
        super(context);
    }

    public MeasuredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getWidth and getHeight give the size from the last layout, not the one just measured, so
     * before the first layout the listener gets 0 by 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if( mListener != null ) {
            mListener.onSizeChange(this, getWidth(), getHeight());
        }
    }
}

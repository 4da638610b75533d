/*
 * Relative layout that calls a listener with its width and height each time it is measured, like
 * the frame and linear variants.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MeasuredRelativeLayout extends RelativeLayout {

    public interface MeasuredRelativeLayoutListener {
        public abstract void onSizeChange(MeasuredRelativeLayout view, int width, int height);
    }

    private MeasuredRelativeLayoutListener mListener = null;

    public void setListener(MeasuredRelativeLayoutListener aListener) {
        mListener = aListener;
    }

    public MeasuredRelativeLayout(Context context) {
        super(context);
    }

    public MeasuredRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The values are the size from the last layout rather than this measurement, 0 by 0 before the
     * first layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if( mListener != null ) {
            mListener.onSizeChange(this, getWidth(), getHeight());
        }
    }
}

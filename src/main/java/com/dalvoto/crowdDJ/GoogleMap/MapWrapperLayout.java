/*
 * LinearLayout that reports every touch event reaching it to an optional drag listener before
 * normal dispatch, so a parent can watch gestures without taking them from child views.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MapWrapperLayout extends LinearLayout {

    private OnDragListener mOnDragListener;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnDragListener != null) {
            mOnDragListener.onDrag(ev) ;
        }
        // The listener cannot consume the event, and it always goes on to the children, so the map
        // keeps receiving touches.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDragListener(OnDragListener mOnDragListener) {
        this.mOnDragListener = mOnDragListener;
    }

    public interface OnDragListener {
        void onDrag(MotionEvent motionEvent);
    }
}

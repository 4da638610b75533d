package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be turned off while child views still get touches.
 */
public class NightlifeViewPager extends ViewPager {

    private boolean mAllowSwiping = true;

    public NightlifeViewPager(Context context) {
        super(context);
    }

    public NightlifeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only intercept swipes between pages when swiping is allowed
        return mAllowSwiping && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With swiping off the touch is still taken, so it pages nothing and reaches no view below
        return !mAllowSwiping || super.onTouchEvent(ev);
    }

    public void setAllowSwiping(boolean allow) {
        mAllowSwiping = allow;
    }
}

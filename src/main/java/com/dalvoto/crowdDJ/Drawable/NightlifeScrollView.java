/*
 * ScrollView that, on every measure pass, logs the height spec and fills a DisplayMetrics from the
 * hosting Activity's default display before measuring normally.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ScrollView;

public class NightlifeScrollView extends ScrollView {

    /**
     * Refilled on each onMeasure call.
     */
    private DisplayMetrics mMetrics = new DisplayMetrics();
    private Context mContext;

    public NightlifeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NightlifeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The logged value is the raw packed measure spec, with mode and size combined in one int.
        Log.e("Measure","H " + heightMeasureSpec );
        try {
            // Needs the context to be an Activity; any other context throws here, the stack trace
            // is printed, and measuring continues.
            WindowManager windowManager = ((Activity) mContext).getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(mMetrics);
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

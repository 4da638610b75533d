/*
 * A ListView that exposes its protected vertical scroll offset through a public getter. The four
 * constructors only pass their arguments to ListView.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {

    public ScrollListView(final Context context) {
        super(context);
    }

    public ScrollListView(final Context context, final AttributeSet attrs) {
        super(
                context,
                attrs
        );
    }

    public ScrollListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(
                context,
                attrs,
                defStyle
        );
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollListView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(
                context,
                attrs,
                defStyleAttr,
                defStyleRes
        );
    }

    /**
     * Returns ListView's scroll-offset value, in the units its scrollbar computation uses.
     */
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }
}

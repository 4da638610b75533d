/*
 * Image view that skips the layout request triggered by a drawable swap when the new drawable has
 * the same intrinsic width and height as the old one.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NightlifeImageView extends AppCompatImageView {
    private boolean mIgnoreNextRequestLayout = false;

    public NightlifeImageView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    @Override
    public void setImageDrawable(final Drawable aDrawable) {
        final Drawable lDrawable = getDrawable();
        if (lDrawable != null && aDrawable != null && lDrawable != aDrawable) {
            // Both size checks must give 1. E.g. 48x48 replaced by 48x48 sets the skip flag, while
            // 48x48 replaced by 48x64 clears it. A null or identical drawable leaves the flag as
            // it was.
            final int lWidthResult = (lDrawable.getIntrinsicWidth() == aDrawable.getIntrinsicWidth()) ? 1 : 0;
            final int lHeightResult = (lDrawable.getIntrinsicHeight() == aDrawable.getIntrinsicHeight()) ? 1 : 0;
            mIgnoreNextRequestLayout = ((lHeightResult & lWidthResult) == 1);
        }
        super.setImageDrawable(aDrawable);
    }

    @Override
    public void requestLayout() {
        if(!mIgnoreNextRequestLayout) {
            super.requestLayout();
        }
        // The flag is spent on the next request whether it was skipped or not, so only one request
        // is ever dropped.
        mIgnoreNextRequestLayout = false;
    }
}

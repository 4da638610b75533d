/*
 * Autocomplete field that filters on any input length, including empty. It opens its suggestion
 * list on its first focus once an adapter is set, and reports a back-key press to a listener
 * before the input method handles it.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class NightlifeAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * Stays true until a focus finds an adapter, so the automatic drop-down happens once per view.
     */
    private boolean mFirstTime = true;

    public interface NightlifeAutoCompleteTextViewInterface {
        void onACTVBackPressed();
    }

    private NightlifeAutoCompleteTextViewInterface mListener;


    public NightlifeAutoCompleteTextView(Context aContext) {
        super(aContext);
    }

    public NightlifeAutoCompleteTextView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    public NightlifeAutoCompleteTextView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
    }

    public void setListener(NightlifeAutoCompleteTextViewInterface aListener) {
        mListener = aListener;
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true lets filtering and the drop-down run even when the text is empty.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean aFocused, int aDirection, Rect aPreviouslyFocusedRect) {
        super.onFocusChanged(aFocused, aDirection, aPreviouslyFocusedRect);
        if (aFocused && mFirstTime) {
            // only show the drop down on the first focus
            if (getAdapter() != null) {
                mFirstTime = false;
                // Filters on the current text before showing, so the list matches what is typed; 0
                // is the key code argument.
                performFiltering(getText(), 0);
                if (!isPopupShowing()) {
                    showDropDown();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the first down of a press counts, not repeats or the release, so there is one
        // callback per press. The event still goes to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if(mListener != null) {
                mListener.onACTVBackPressed();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}

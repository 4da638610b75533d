/*
 * Edit text that applies the app font while keeping its bold and italic style. It also tells an
 * optional listener when the back key is released, before the input method sees the key. The key
 * is never consumed, so normal back handling still runs.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class NightlifeEditText extends AppCompatEditText {
    /**
     * Optional; with no listener, the back key is only passed on.
     */
    private NightlifeEditTextListener mListener = null;

    public interface NightlifeEditTextListener {
        void onBackPressed(EditText aEditText);
    }

    public NightlifeEditText(Context aContext) {
        super(aContext);
        setFont(aContext);
    }

    public NightlifeEditText(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setFont(aContext);
    }

    public NightlifeEditText(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
        setFont(aContext);
    }

    public void setListener(NightlifeEditTextListener aListener) {
        mListener = aListener;
    }

    /**
     * Same style carry-over as the other app-font widgets: bold plus italic gives BOLD_ITALIC, and
     * a missing typeface gives NORMAL. It is skipped in the layout editor or when the font is not
     * found.
     */
    private void setFont(Context aContext) {
        if (this.isInEditMode()) return;
        Typeface lTypeFace = Typefaces.get(aContext, "fonts/opensanslightwebfont.ttf");
        if (lTypeFace != null) {
            if (this.getTypeface() != null) {
                if (this.getTypeface().isBold() && this.getTypeface().isItalic()) {
                    this.setTypeface(lTypeFace, Typeface.BOLD_ITALIC);
                } else if (this.getTypeface().isBold()) {
                    this.setTypeface(lTypeFace, Typeface.BOLD);
                } else if (this.getTypeface().isItalic()) {
                    this.setTypeface(lTypeFace, Typeface.ITALIC);
                } else {
                    this.setTypeface(lTypeFace, Typeface.NORMAL);
                }
            } else {
                this.setTypeface(lTypeFace, Typeface.NORMAL);
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Fires on release only, so one press gives one callback rather than two.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mListener != null) {
                mListener.onBackPressed(this);
            }
        }
        // False leaves the key unconsumed, so the input method and the view still get it, for
        // example to close the keyboard.
        return false;
    }
}

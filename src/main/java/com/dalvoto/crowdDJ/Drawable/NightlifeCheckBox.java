/*
 * Check box that uses the app font from Typefaces, carrying over bold and italic from the typeface
 * it already has. The layout editor and a failed font lookup leave the typeface untouched.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * AppCompat CheckBox using the app font
 */
public class NightlifeCheckBox extends AppCompatCheckBox {
    public NightlifeCheckBox(Context aContext) {
        super(aContext);
        setFont(aContext);
    }

    public NightlifeCheckBox(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setFont(aContext);
    }

    public NightlifeCheckBox(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
        setFont(aContext);
    }

    /**
     * Bold and italic together win over either alone, and NORMAL is used when there is no typeface
     * or neither flag is set.
     */
    private void setFont(Context aContext) {
        if(this.isInEditMode()) return;
        Typeface lTypeFace = Typefaces.get(aContext,"fonts/opensanslightwebfont.ttf");
        if(lTypeFace != null) {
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
}

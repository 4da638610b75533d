/*
 * Button that uses the app font from Typefaces while keeping the bold or italic style of its
 * current typeface. A null typeface counts as normal. If the font cannot be loaded, or in the
 * layout editor, the typeface is left as it is.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * AppCompat button using the app font
 */
public class NightlifeButton extends AppCompatButton {
    public NightlifeButton(Context aContext) {
        super(aContext);
        setFont(aContext);
    }

    public NightlifeButton(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setFont(aContext);
    }

    public NightlifeButton(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
        setFont(aContext);
    }

    /**
     * Maps the current style to the same style on the app font: bold plus italic gives
     * BOLD_ITALIC, either alone keeps that style, and otherwise NORMAL is used.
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

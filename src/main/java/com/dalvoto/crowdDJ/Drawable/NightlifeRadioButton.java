/*
 * Radio button that applies a bundled light font while keeping the bold and italic style of its
 * current typeface. It also lets a listener veto each change of checked state.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatRadioButton;

public class NightlifeRadioButton extends AppCompatRadioButton {

    public interface NightlifeRadioButtonInterface
    {
        /**
         * Return false to leave the checked state unchanged.
         */
        boolean onClick(RadioButton rb);
    }
    private NightlifeRadioButtonInterface mListener = null;

    public NightlifeRadioButton(Context context) {
        super(context);
        setFont(context);
    }

    public NightlifeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public NightlifeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    /**
     * Maps the current style onto the loaded font, e.g. a bold, non-italic typeface gets tf with
     * BOLD. Skipped in edit mode, and if the font comes back null the existing typeface stays.
     */
    private void setFont(Context context) {
        // if Android Studio is trying to render this
        // only use native fonts
        if( isInEditMode() )
            return;
        Typeface tf = Typefaces.get(context, "fonts/opensanslightwebfont.ttf");
        if( tf != null )
        {
            // if there is no current typeface just set it
            if( this.getTypeface() != null )
            {
                // if it is both bold and italic
                if( this.getTypeface().isBold() && this.getTypeface().isItalic() )
                {
                    this.setTypeface(tf, Typeface.BOLD_ITALIC);
                }
                else
                    // if it is bold
                    if( this.getTypeface().isBold() )
                    {
                        this.setTypeface(tf, Typeface.BOLD);
                    }
                    else
                        // if it is italic
                        if( this.getTypeface().isItalic() )
                        {
                            this.setTypeface(tf, Typeface.ITALIC);
                        }
                        else
                        {
                            this.setTypeface(tf, Typeface.NORMAL);
                        }
            }
            else
            {
                // else just set the default font
                this.setTypeface(tf, Typeface.NORMAL);
            }
        }
    }

    public void setListener(NightlifeRadioButtonInterface listener)
    {
        mListener = listener;
    }

    /**
     * The listener is consulted for both checking and unchecking, since it is not told which value
     * was requested. When it declines, the state is left as it was.
     */
    @Override
    public void setChecked( boolean selected )
    {
        boolean doIt = true;
        if ( mListener != null ) {
            doIt = mListener.onClick(this);
        }
        if ( doIt ) {
            super.setChecked(selected);
        }
    }
}

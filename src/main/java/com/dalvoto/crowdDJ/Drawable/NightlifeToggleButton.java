/*
 * Toggle button that applies a bundled light font while keeping the current bold or italic style.
 * A listener may veto each checked-state change and is told of each change that is applied. The
 * listener is detached while saved state is restored, so restoring fires no callbacks.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class NightlifeToggleButton extends ToggleButton {

    public interface NightlifeToggleButtonInterface
    {
        boolean onClick(ToggleButton tb);
        /**
         * Called only after onClick allowed the change and the state was set.
         */
        void onChecked(ToggleButton tb, boolean checked);
    }
    private NightlifeToggleButtonInterface mListener = null;

    public NightlifeToggleButton(Context context) {
        super(context);
        setFont(context);
    }

    public NightlifeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public NightlifeToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    /**
     * Same style mapping as the radio button: bold, italic or both carry over onto the loaded
     * font; nothing changes in edit mode or when the font is null.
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

    public void setListener(NightlifeToggleButtonInterface listener)
    {
        mListener = listener;
    }

    /**
     * Order is veto, apply, then notify. onChecked receives the requested value even when it
     * equals the current state.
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
            if ( mListener != null ) {
                mListener.onChecked(this, selected);
            }
        }
    }

    /**
     * CompoundButton's restore calls setChecked, so the listener is removed around it and put back
     * after. This keeps a restore from being vetoed or reported.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        NightlifeToggleButtonInterface tmp = mListener;
        mListener = null;
        super.onRestoreInstanceState(state);
        mListener = tmp;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}

/*
 * Text view that sets Open Sans faces chosen by the current style, and can draw a 3 px stroke
 * border on top of its rendered text.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NightlifeTextView extends AppCompatTextView {
    /**
     * Null until setBorderColour is called; while null no border is drawn.
     */
    private Paint mPaint = null; // BORDER TO RENDER
    /**
     * Reused on each draw to avoid allocating in onDraw.
     */
    private Rect mDrawArea = new Rect();

    public NightlifeTextView(Context context) {
        super(context);
        setFont(context);
    }

    public NightlifeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public NightlifeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    /**
     * Bold (non-italic) text gets the Semibold file with no style flag. Every other case gets the
     * Light file with a matching style flag, and bold-italic keeps the Light file with
     * BOLD_ITALIC.
     */
    private void setFont(Context context)
    {
        // if Android Studio is trying to render this
        // only use native fonts
        if( isInEditMode() )
            return;

        // if there is no current typeface just set it
        if( this.getTypeface() != null )
        {
            // if it is both bold and italic
            if( this.getTypeface().isBold() && this.getTypeface().isItalic() )
            {
                this.setTypeface(Typefaces.get(context, "fonts/OpenSans-Light.ttf"), Typeface.BOLD_ITALIC);
            }
            else
            // if it is bold
            if( this.getTypeface().isBold() )
            {
                this.setTypeface(Typefaces.get(context, "fonts/OpenSans-Semibold.ttf"));
            }
            else
            // if it is italic
            if( this.getTypeface().isItalic() )
            {
                this.setTypeface(Typefaces.get(context, "fonts/OpenSans-Light.ttf"), Typeface.ITALIC);
            }
            else
            {
                this.setTypeface(Typefaces.get(context, "fonts/OpenSans-Light.ttf"), Typeface.NORMAL);
            }
        }
        else
        {
            // else just set the default font
            this.setTypeface(Typefaces.get(context, "fonts/OpenSans-Light.ttf"), Typeface.NORMAL);
        }
    }

    /**
     * Builds a fresh Paint each call; nothing is invalidated here, so the border appears on the
     * next draw.
     */
    public void setBorderColour( int colour )
    {
        mPaint = new Paint();
        mPaint.setColor(colour);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
    }
    @Override
    public void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
        if ( mPaint != null )
        {
            // Inset 1 px from the canvas edges, e.g. a 200x50 canvas gives the rect (1,1,199,49).
            mDrawArea.set(1,1, canvas.getWidth()-1, canvas.getHeight()-1);
            canvas.drawRect(  mDrawArea.left, mDrawArea.top,  mDrawArea.right, mDrawArea.bottom, mPaint);
        }
    }
}

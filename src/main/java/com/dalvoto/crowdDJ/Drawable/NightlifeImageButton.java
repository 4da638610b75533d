/*
 * Image button tinted by colour filters read from custom attributes: the up colour normally, the
 * down colour while pressed, and the disabled colour when disabled. The attribute constructors
 * install a touch listener. It applies the down tint 120 ms after a press, unless the touch has
 * already ended, and returns to the up tint on release, cancel or moving outside. The context-only
 * constructor reads no attributes, so all three colours stay 0 and no listener is set.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dalvoto.crowdDJ.R;

/**
 * Colour change on down
 */
public class NightlifeImageButton extends AppCompatImageButton {
    /**
     * Colours stay 0 when their attribute is absent, because the loop below only visits attributes
     * actually present.
     */
    private int mDownColour;
    private int mUpColour;
    private int mDisabledColour;
    private Runnable mRunnable;
    /**
     * Shared by the touch listener and the delayed runnable; clearing it when a touch ends makes a
     * pending runnable do nothing, so a tap shorter than 120 ms never shows the down tint.
     */
    private boolean mRun = true;

    /**
     * Constructors for NightlifeImageButton
     * @param aContext
     */
    public NightlifeImageButton(Context aContext) {
        super(aContext);
    }

    public NightlifeImageButton(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        getColourSettings(aContext, aAttrs);
    }

    public NightlifeImageButton(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
        getColourSettings(aContext, aAttrs);
    }

    private void getColourSettings(final Context aContext, final AttributeSet aAttrs) {

        final TypedArray lStyled = aContext.obtainStyledAttributes(aAttrs, R.styleable.NightlifeImageButton);
        final int lN = lStyled.getIndexCount();
        // Visits only attributes set in XML; the 0xFF000000 fallback applies to a present
        // attribute, not a missing one.
        for (int lIter = 0; lIter < lN; ++lIter) {
            final int lAttr = lStyled.getIndex(lIter);
            switch (lAttr) {
                case R.styleable.NightlifeImageButton_imageDownColour:
                    mDownColour = lStyled.getColor(lAttr, 0xFF000000);
                    break;
                case R.styleable.NightlifeImageButton_imageUpColour:
                    mUpColour = lStyled.getColor(lAttr, 0xFF000000);
                    break;
                case R.styleable.NightlifeImageButton_disabledColour:
                    mDisabledColour = lStyled.getColor(lAttr, 0xFF000000);
                    break;
            }
        }
        lStyled.recycle();

        // Skipped in the layout editor, so no tint or touch listener is applied there.
        if(!this.isInEditMode()) {
            setImageFilter(mUpColour, mDownColour);
        }
    }

    @Override
    public void setImageResource(int aResId) {
        super.setImageResource(aResId);
        // Every new image starts with the up tint, whatever the pressed or enabled state.
        this.setColorFilter(mUpColour);
    }

    public void setImageFilter(final int aUpColour, final int aDownColour) {

        this.setColorFilter(aUpColour);

        this.setOnTouchListener(new View.OnTouchListener() {
            // Set only once the down tint appears, so moves are ignored until then. It is held by
            // the listener, so it carries over between gestures.
            Rect mRect;
            @Override
            public boolean onTouch(View aView, MotionEvent aMotionEvent) {

                int lAction = aMotionEvent.getAction();
                switch(lAction) {
                    case MotionEvent.ACTION_DOWN:
                        mRun = true;
                        mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (mRun) {
                                    NightlifeImageButton.this.setColorFilter(aDownColour);
                                    //set rect for move action to make sure we stay inside the view
                                    mRect = new Rect(aView.getLeft(), aView.getTop(), aView.getRight(), aView.getBottom());
                                }
                            }
                        };
                        // The down tint waits 120 ms; the runnable checks mRun, so a touch that
                        // has already ended leaves the tint unchanged.
                        aView.postDelayed(mRunnable, 120); //apply the down colour after a short delay
                        break;
                    case MotionEvent.ACTION_MOVE: //stay inside the view
                        // The rect uses parent coordinates and getX/getY are view-local, so left
                        // and top are added. E.g. left 100, top 50 and touch (30, 10) test (130,
                        // 60).
                        if(mRect != null && !mRect.contains(aView.getLeft() + (int) aMotionEvent.getX(), aView.getTop() + (int) aMotionEvent.getY())) {
                            mRun = false;
                            NightlifeImageButton.this.setColorFilter(aUpColour);
                        }
                        break;
                    // Up, cancel and any other action cancel the pending down tint and restore the
                    // up colour.
                    default:
                        mRun = false;
                        NightlifeImageButton.this.setColorFilter(aUpColour);
                }
                // Returns false so normal press and click handling still receives the event.
                return false;
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling restores the up tint, and disabling shows the disabled colour.
        super.setEnabled(enabled);
        if(enabled) {
            this.setColorFilter(mUpColour);
        } else {
            this.setColorFilter(mDisabledColour);
        }
    }
}

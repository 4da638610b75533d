/*
 * Spinner that tracks whether its dropdown is open. performClick marks it open and notifies the
 * listener. When the window regains focus while it is marked open, it reports a close and clears
 * the mark. setup fills it with string items using the app's item, dropdown and border resources.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dalvoto.crowdDJ.R;

public class NightlifeSpinner extends AppCompatSpinner {
    private OnSpinnerEventsListener mListener;
    /**
     * True from performClick until performClosedEvent runs.
     */
    private boolean mOpenInitiated = false;
    private final Context mContext;

    public NightlifeSpinner(Context context, int mode) {
        super(context, mode);
        mContext = context;
    }

    public NightlifeSpinner(Context context) {
        super(context);
        mContext = context;
    }

    public NightlifeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NightlifeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public NightlifeSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        mContext = context;
    }

    /**
     * The context passed here, not the constructor's, is used for the adapter; items are shown in
     * array order.
     */
    public void setup(Context context, String[] items)
    {
        ArrayAdapter<String> tempAdapter =
                new ArrayAdapter<String>(context, R.layout.nightlife_spinner_item, items);
        setPopupBackgroundResource(R.drawable.border_black);
        tempAdapter.setDropDownViewResource(R.layout.nightlife_spinner_dropdown_item);
        setAdapter(tempAdapter);
    }

    /**
     * The flag and the open event are set before super shows the dropdown.
     */
    @Override
    public boolean performClick()
    {
        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reasons)
        mOpenInitiated = true;
        if(mListener != null) {
            mListener.onSpinnerOpened();
        }
        return super.performClick();
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    @Override
    public void onWindowFocusChanged(boolean hasBeenOpened) {
        super.onWindowFocusChanged(hasBeenOpened);
        // Needs both the open flag and regained focus, so focus changes while no dropdown was
        // opened fire no close event.
        if (hasBeenOpened() && hasBeenOpened) {
            performClosedEvent();
        }
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener)
    {
        mListener = onSpinnerEventsListener;
    }

    /**
     * Public, so callers can end the open state and notify the listener themselves.
     */
    public void performClosedEvent() {
        mOpenInitiated = false;
        if(mListener != null) {
            mListener.onSpinnerClosed();
        }
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    public interface OnSpinnerEventsListener
    {
         void onSpinnerOpened();
         void onSpinnerClosed();
    }
}

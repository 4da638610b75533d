package com.dalvoto.crowdDJ.Drawable;

import android.view.HapticFeedbackConstants;
import android.widget.CompoundButton;

/**
 * Gives a virtual-key haptic tap whenever a compound button's checked state changes, whatever the
 * new state is, and keeps the id it was created with.
 */
public class VideoOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    private int mID;

    public VideoOnCheckedChangeListener(int aID)
    {
        mID = aID;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(buttonView != null) buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}

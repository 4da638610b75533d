/*
 * Subclasses call super.onClick first, so a click on a non-null view buzzes as a virtual key, but
 * only while App.mUseHapticFeedback is on.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.dalvoto.crowdDJ.App;

/**
 * Click listener that every button of the app extends: gives haptic feedback before the
 * subclass handles the click.
 */
public class NightlifeOnClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        if (v != null && App.mUseHapticFeedback) v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}

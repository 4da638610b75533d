/*
 * Toast event bundling message text, a display time, an OK button label and a
 * NightlifeToast.Callback for whatever shows the toast.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.Drawable.NightlifeToast;

public class HDMSToastEvent extends HDMSEvent {
    /**
     * Fields have package access, so classes in this package can change them after construction.
     */
    String mText;
    float mDisplayTime;
    String mOKButton;
    NightlifeToast.Callback mCallback;

    public HDMSToastEvent(String text, float displayTime, String okButton, NightlifeToast.Callback callback){
        super(HDMSEvents.Toast);
        mText = text;
        mDisplayTime = displayTime;
        mOKButton = okButton;
        mCallback = callback;
    }

    public String getText() {
        return mText;
    }

    public float getDisplayTime() {
        return mDisplayTime;
    }

    public String getOKButton() {
        return mOKButton;
    }

    public NightlifeToast.Callback getCallback() {
        return mCallback;
    }
}

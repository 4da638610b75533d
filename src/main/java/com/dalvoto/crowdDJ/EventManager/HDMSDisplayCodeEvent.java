/*
 * A DisplayCode event that holds a code string; the field is package-visible, so code in the same
 * package can replace it.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSDisplayCodeEvent extends HDMSEvent{
    String mCode;

    public HDMSDisplayCodeEvent(String code) {
        super(HDMSEvents.DisplayCode);
        mCode=code;
    }
    public String getCode(){
        return mCode;
    }
}

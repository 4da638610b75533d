/*
 * Package-private event carrying one string under whichever HDMSEvents tag the caller passes.
 */
package com.dalvoto.crowdDJ.EventManager;

class HDMSStringEvent extends HDMSEvent {

    private String mText;

    public HDMSStringEvent(HDMSEvents event, String text)
    {
        super(event);
        mText = text;
    }

    public String getText() {return mText;}
}

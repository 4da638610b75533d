/*
 * Event under a caller-chosen HDMSEvents tag carrying a string-to-string HashMap held by
 * reference, not copied.
 */
package com.dalvoto.crowdDJ.EventManager;

import java.util.HashMap;

public class HDMSTutorialEvent extends HDMSEvent {
    private HashMap<String, String> mData;

    public HDMSTutorialEvent(HDMSEvents event, HashMap<String, String> data)
    {
        super(event);

        mData = data;
    }

    public HashMap<String, String> getData() {return mData;}
}

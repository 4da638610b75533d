/*
 * Event tagged PlayNow carrying a file name, two string settings and an ambient flag; all four
 * fields are final, so one instance describes a single unchangeable request.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSPlayNowEvent extends HDMSEvent {
    private final String mFileName;
    private final String mPlayNow;
    private final String mLoadMethod;
    private final boolean mAmbient;

    /**
     * The strings are kept as given, null included.
     */
    public HDMSPlayNowEvent(String fileName, String playNow, String loadMethod, boolean ambient)
    {
        super(HDMSEvents.PlayNow);

        mFileName = fileName;
        mPlayNow = playNow;
        mLoadMethod = loadMethod;
        mAmbient = ambient;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getPlayNow() {
        return mPlayNow;
    }

    public String getLoadMethod() {
        return mLoadMethod;
    }

    public boolean isAmbient() {
        return mAmbient;
    }
}

package com.dalvoto.crowdDJ.EventManager;

/**
 * System mode change; all values are stored unchecked and receivers interpret the strings.
 */
public class HDMSSystemModeEvent extends HDMSEvent {
    private final String mPrimaryMode;
    private final String mAdditiveMode;
    private final String mPauseStatus;
    private final boolean mForce;
    private final boolean mAutoPlay;

    /**
     * @param primaryMode The mode that the system should be in (Party/Lite/Gallery/Super Nightlife)
     * @param additiveMode This is for, Entertainment/Group/Med-Large Entertainment/Solo Entertainment/Dance/Karaoke/Freeplay/CLEAR
     * @param pauseStatus This is if the SilenceIt or UnsilenceIt was pressed.
     * @param force This is if the system should force change all the entertainers or not.
     * @param autoPlay This is if the system is in auto play or not.
     */
    public HDMSSystemModeEvent(String primaryMode, String additiveMode, String pauseStatus, boolean force, boolean autoPlay)
    {
        super(HDMSEvents.HDMSSystemMode);
        mPrimaryMode = primaryMode;
        mAdditiveMode = additiveMode;
        mPauseStatus = pauseStatus;
        mForce = force;
        mAutoPlay = autoPlay;
    }

    public String getPrimaryMode() {return mPrimaryMode;}
    public String getAdditiveMode() {return mAdditiveMode;}
    public String getPauseStatus() {return mPauseStatus;}
    /**
     * True means the change should be forced onto all entertainers, per the constructor's
     * documentation.
     */
    public boolean isForce() {return mForce;}
    public boolean getAutoPlayStatus() {return mAutoPlay;}


}

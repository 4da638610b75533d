/*
 * PreviewTime event reporting preview progress as a percentage plus current and total times.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSPreviewTime extends HDMSEvent{

    private float mPercentCompleted;
    private long mCurrentTime;
    private long mTotalTime;

    /**
     * Total time is the second argument and current time the third; percent is stored as given,
     * not computed from the two times.
     */
    public HDMSPreviewTime(float percent, long totalTime, long currentTime)
    {
        super(HDMSEvents.PreviewTime);

        mPercentCompleted = percent;
        mCurrentTime = currentTime;
        mTotalTime = totalTime;
    }

    public long getTotalTime() {return mTotalTime;}
    public long getCurrentTime() {return mCurrentTime;}
    public float getPercentCompleted() {return mPercentCompleted;}
}

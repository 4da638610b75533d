/*
 * Counts down a length given in whole seconds, ticking once per second, and passes each tick and
 * the finish to the listener together with the progress bar it was built with, so the listener can
 * update that bar.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

public class SongTimer extends CountDownTimer
{
    public interface SongTimerInterface
    {
        void onFinish(ProgressBar aProgressBar);
        void onTick(long millisUntilFinished, ProgressBar aProgressBar);
    }

    private final SongTimerInterface mListener;
    private ProgressBar mProgressBar;

    public SongTimer(long millisInFuture, ProgressBar aProgressBar, SongTimerInterface aListener)
    {
        // Converts seconds to milliseconds: 180 becomes 180000 ms with a tick each 1000 ms.
        super(millisInFuture * 1000, 1000);
        mListener    = aListener;
        mProgressBar = aProgressBar;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        if(mListener != null)
        {
            mListener.onTick(millisUntilFinished, mProgressBar);
        }
    }

    @Override
    public void onFinish()
    {
        if(mListener != null)
        {
            mListener.onFinish(mProgressBar);
        }
    }
}

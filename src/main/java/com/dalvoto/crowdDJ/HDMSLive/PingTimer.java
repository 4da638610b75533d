/*
 * Extends CountDownTimer to pass each tick's remaining milliseconds, and the final finish, to a
 * PingTimerInterface; with a null listener both callbacks do nothing. Timing, start and cancel
 * come from CountDownTimer itself.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.os.CountDownTimer;


class PingTimer extends CountDownTimer {



    public interface PingTimerInterface
    {
        void onPingTimerTick(long aTime);
        void onPingTimerFinish();
    }

    private final PingTimerInterface mListener;

    PingTimer(long mills, long aCountDownIntervals, PingTimerInterface aListener) {
        super(mills, aCountDownIntervals);
        mListener = aListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mListener != null) {
            mListener.onPingTimerTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onPingTimerFinish();
        }
    }
}

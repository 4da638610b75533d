/*
 * Countdown timer that drives the auto-connect progress UI. A ShowProgressBar event is fired as
 * soon as it is constructed, each tick marks auto-connecting and passes the remaining time on, and
 * finishing clears the flag, tells the listener and fires HideProgressBar.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.os.CountDownTimer;

import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;

class AutoConnect extends CountDownTimer
{
	private AutoConnectInterface mListener = null;
	private boolean mIsAutoConnecting = false;

	public AutoConnect(long millisInFuture, long countDownInterval, AutoConnectInterface aListener)
	{
		super(millisInFuture, countDownInterval);
		mListener = aListener;
		// Fired on construction, not on start(). onFinish is the only place here that hides it
		// again.
		HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.ShowProgressBar));
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// The flag only becomes true once the first tick arrives, so it reads false between
		// start() and that tick unless set from outside.
		mIsAutoConnecting = true;
		if(mListener != null)
		{
			mListener.onAutoConnectTick(millisUntilFinished);
		}
	}

	@Override
	public void onFinish()
	{
		mIsAutoConnecting = false;
		if(mListener != null)
		{
			mListener.onAutoConnectFinish();
		}

		HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.HideProgressBar));
	}

	public boolean getIsAutoConnecting()
	{
		return mIsAutoConnecting;
	}

	public void setIsAutoConnecting(boolean mIsAutoConnecting)
	{
		this.mIsAutoConnecting = mIsAutoConnecting;
	}


	public interface AutoConnectInterface
	{
		void onAutoConnectTick(long millisUntilFinished);

		void onAutoConnectFinish();
	}
}

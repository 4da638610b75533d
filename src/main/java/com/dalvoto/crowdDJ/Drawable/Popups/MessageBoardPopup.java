/*
 * Runs a bottom slide-up message bar that shows text from Toast events, with an optional OK button
 * tied to the event's callback. The bar closes itself after the event's display time and then
 * posts HidePlayList. Listener registration follows onStart, onStop and showMessage, and mAdded
 * tracks whether it is registered. ignoreMessages drops incoming events for 250 ms. A new message
 * while the bar is open replaces the text and restarts the close timer.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSToastEvent;
import com.dalvoto.crowdDJ.R;

public class MessageBoardPopup
{
	private View mView = null;
	private LinearLayout mLayout = null;
	private final PopupWindow mWindow;
	/**
	 * Set before showAtLocation and cleared by dismiss, so display is skipped while the bar is
	 * open.
	 */
	private boolean mShowing = false;
	private boolean mAdded = false;
	private NightlifeToast.Callback mCallback = null;
	private CountDownTimer mCloseTimer = null;
	/**
	 * Non-null only while incoming messages are being ignored.
	 */
	private CountDownTimer mIgnoreTimer = null;
	private final TextView mMessage;
	private final NightlifeButton mOKButton;

	public MessageBoardPopup(ViewGroup parent)
	{
		mView = parent;

		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (LinearLayout) inflater.inflate(R.layout.message_board, null);
        
        mWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	    mWindow.setAnimationStyle(R.style.AnimationSlideUp);
	    
	    mMessage = mLayout.findViewById(R.id.toast_message);
	    
	    mOKButton = mLayout.findViewById(R.id.okButton);
	    // The close timer is cancelled first so its onFinish cannot post HidePlayList after the
	    // user closed the bar.
	    mOKButton.setOnClickListener(v -> {
            cancelCloseTimer();
	    	dismiss();
            if (mCallback != null)
	            mCallback.onOK();
	    });
	    
	    // The event type is added here, but registration waits for onStart or showMessage(true).
	    mToastMessageListener.addEvent(HDMSEvents.Toast);
	}
	
	private void cancelCloseTimer()
	{
	    if (mCloseTimer != null)
	    	mCloseTimer.cancel();
	    mCloseTimer = null;
	}

	private void startCloseTimer(int displayTime)
	{
		// The tick interval equals the total time, so only onFinish matters. A 2.5 s display time
		// arrives as 2500 ms.
		mCloseTimer = new CountDownTimer(displayTime, displayTime)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
			}
			@Override
			public void onFinish()
			{
				// Cleared before dismiss so that dismiss's cancelCloseTimer does not touch the
				// finished timer.
				mCloseTimer = null;
				dismiss();
				
                // Posted only on automatic close, not when the OK button closes the bar.
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
			}
		}.start();
	}
	
	private void display(float timeout)
	{
        if (mShowing) return;
        
        if ((mWindow != null) && (mView != null))
        {
        	try
        	{
	        	mShowing = true;
	        	mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
	        	// Converts seconds to milliseconds, so 3.5 becomes 3500.
	        	startCloseTimer((int)(timeout * 1000));
        	}
        	catch (RuntimeException e)
        	{
        		// If showing the window throws, no timer is started and a PowerState event with
        		// 7000 is posted.
        		HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PowerState, 7000));
        	}
        }
	}
	
	public void dismiss()
	{
		if (mWindow != null)
		{
			try
			{
				// IllegalArgumentException from the window is swallowed, and the showing flag and
				// timer are reset anyway.
				mWindow.dismiss();
			}
			catch (IllegalArgumentException e)
			{
			}
			mShowing = false;
	        cancelCloseTimer();
		}
	}

	public void onStart()
	{
		mAdded = true;
        HDMSEventManager.getInstance().addListener(mToastMessageListener);
	}

	public void onStop()
	{
		mAdded = false;
        HDMSEventManager.getInstance().removeListener(mToastMessageListener);
	}

	/**
	 * Checks mAdded before adding or removing, so repeated calls with the same value do not
	 * register twice.
	 */
	public void showMessage(boolean show)
	{
		if (show) {
			if (!mAdded)
	        	HDMSEventManager.getInstance().addListener(mToastMessageListener);
		}
		else {
			if (mAdded)
	        	HDMSEventManager.getInstance().removeListener(mToastMessageListener);
		}
		mAdded = show;
	}

	HDMSEventListener mToastMessageListener = new HDMSEventListener()
	{
		@Override
		public void onEvent(final HDMSEvent event)
		{
			// The cast relies on events delivered here being HDMSToastEvent objects for the Toast
			// type.
			final HDMSToastEvent toastEvent = (HDMSToastEvent) event;

			if (mIgnoreTimer != null) {
				Log.e("Ignored", "" + toastEvent.getType());
				return;
			}
			// Without a runnable handler, the message is dropped.
			if (App.getRunnableHandler() != null) {
				App.getRunnableHandler().post(() -> {
					mMessage.setText(toastEvent.getText());

					mCallback = toastEvent.getCallback();
					if (mCallback != null) {
						mOKButton.setVisibility(View.VISIBLE);
						mOKButton.setText(toastEvent.getOKButton());
					}
					else
						mOKButton.setVisibility(View.GONE);
					// If the bar is already open, the text is replaced and the close timer
					// restarts with the new display time.
					if (!mShowing)
						display(toastEvent.getDisplayTime());
					else {
						cancelCloseTimer();
						startCloseTimer((int)(toastEvent.getDisplayTime() * 1000));
					}
				});
			}
		}
	};

	private void cancelIgnoreTimer()
	{
	    if (mIgnoreTimer != null)
	    	mIgnoreTimer.cancel();
	    mIgnoreTimer = null;
	}

	public void ignoreMessages()
	{
		cancelIgnoreTimer();
		// Drop incoming toast events for a short while
		mIgnoreTimer = new CountDownTimer(250L, 250L)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
			}
			@Override
			public void onFinish()
			{
				mIgnoreTimer = null;
			}
		}.start();
	}
}

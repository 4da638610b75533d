/*
 * Shows a full-screen popup that animates a "Connecting" message while a Spotify login is under
 * way, then switches to a connected or failed screen when the matching event arrives. The
 * constructor registers a listener for SpotifyLoggedIn and SpotifyLoginFailed with the shared
 * HDMSEventManager, and its callbacks post the screen change to the parent view so the layout is
 * changed on the UI thread. display() shows the window and starts a self-repeating half-second
 * timer that grows the dots. Closing the window by any route cancels the timer and unregisters the
 * listener.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.R;

public class SpotifyConnectionPopup {
	private View					mView				= null;
	private PopupWindow				mWindow				= null;
	private LinearLayout			mLayout				= null;
	private HDMSEventListener		mEventListener		= null;
	/**
	 * The pending one-shot timer that drives the dot animation, or null when no tick is scheduled.
	 */
	private CountDownTimer			mConnectingTimer	= null;
	/**
	 * Number of dots after "Connecting". It cycles from 1 to 5 and is reset to 0 by display().
	 */
	private int						mDotCount			= 0;
	private final TextView			mConnecting;
	
	public SpotifyConnectionPopup(View parentView) {
		mView = parentView;
		LayoutInflater inflater = (LayoutInflater) mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mLayout = (LinearLayout) inflater.inflate(R.layout.spotify_connecting_popup, null);
		
		mConnecting = (TextView) mLayout.findViewById(R.id.connecting);
		
		mWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mWindow.setFocusable(true);
		
		// Only the connecting view starts visible; the result views stay hidden until a login
		// event arrives.
		mLayout.findViewById(R.id.connected).setVisibility(View.GONE);
		mLayout.findViewById(R.id.failed).setVisibility(View.GONE);
		
		// Runs on every dismissal, including the done buttons, so the singleton manager stops
		// delivering login events to a closed popup and the timer stops rescheduling itself.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				HDMSEventManager.getInstance().removeListener(mEventListener);
				cancelConnectingTimer();
			}
		});;
		
		(mEventListener = new HDMSEventListener() {
			
			// Each handler changes the layout through mView.post instead of touching the views
			// from the calling thread.
			@Override
			public void onEvent(HDMSEvent evt) {
				switch(evt.getType()) {
					case SpotifyLoggedIn:
						onSpotifyLoggedIn((HDMSBooleanEvent)evt);
						break;
						
					case SpotifyLoginFailed:
						onSpotifyLoginFailed();
						break;
				}
				
			}
			
			private void onSpotifyLoginFailed() {
				mView.post(new Runnable() {

					@Override
					public void run() {
						showFailedScreen();
					}
					
				});
				
			}

			private void onSpotifyLoggedIn(final HDMSBooleanEvent event) {
				mView.post(new Runnable() {

					@Override
					public void run() {
						showConnectedScreen();
					}
					
				});
				
			}
		}).addEvent(HDMSEvents.SpotifyLoggedIn);
		
		// SpotifyLoggedIn was added by the chained call above. The second event type is added
		// before the listener is registered with the manager.
		mEventListener.addEvent(HDMSEvents.SpotifyLoginFailed);
		
		HDMSEventManager.getInstance().addListener(mEventListener);
		
	}
	
	private void showFailedScreen() {
		// Stops the timer so no further dot updates are scheduled once a result is shown.
		cancelConnectingTimer();
		
		View connecting = mLayout.findViewById(R.id.connect);
		connecting.setVisibility(View.GONE);
		
		View failed = mLayout.findViewById(R.id.failed);
		failed.setVisibility(View.VISIBLE);
		
		View connected = mLayout.findViewById(R.id.connected);
		connected.setVisibility(View.GONE);
		
		Button done = (Button) failed.findViewById(R.id.doneButton);
		// Done closes the popup through dismiss(). That triggers the dismiss listener, which
		// unregisters from the manager.
		done.setOnClickListener(new NightlifeOnClickListener() {
			
			@Override
			public void onClick(View view) {
				super.onClick(view);
				
				dismiss();
			}
		});
	}

	private void showConnectedScreen() {
		cancelConnectingTimer();
		
		View connecting = mLayout.findViewById(R.id.connect);
		connecting.setVisibility(View.GONE);
		
		View failed = mLayout.findViewById(R.id.failed);
		failed.setVisibility(View.GONE);
		
		View connected = mLayout.findViewById(R.id.connected);
		connected.setVisibility(View.VISIBLE);
		
		Button done = (Button) connected.findViewById(R.id.doneButton);
		done.setOnClickListener(new NightlifeOnClickListener() {
			
			@Override
			public void onClick(View view) {
				super.onClick(view);
				dismiss();
			}
		});
		
		// Only a successful login broadcasts BobbleSpotifyIcon to other listeners.
		HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.BobbleSpotifyIcon));
	}
	
	public void display() {			
		// mWindow is null after dismiss(), so a popup that has been dismissed is never shown
		// again.
		if(mWindow != null && mView != null) {
			mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			
			mDotCount = 0;
			startConnectingTimer();
		}
	}
	
	private void dismiss() {
		cancelConnectingTimer();
		
		if (mWindow != null) {
			mWindow.dismiss();
		}
		
		mWindow = null;
	}

	private void startConnectingTimer() {
		cancelConnectingTimer();
		
		// A single 500 ms interval is used as a repeating tick. onFinish schedules a fresh timer,
		// and only cancelConnectingTimer breaks the chain.
		mConnectingTimer = new CountDownTimer(500, 500) {

			@Override
			public void onFinish() {
				// Without a runnable handler the text is not updated, but the timer still
				// reschedules itself.
				if (App.getRunnableHandler() != null) {
					App.getRunnableHandler().post(new Runnable() {

						@Override
						public void run() {
							// Worked cycle: a count of 4 becomes 5 and shows "Connecting .....".
							// The modulo then turns 5 into 0, so the next tick shows one dot
							// again.
							mDotCount++;
							
							String working = "Connecting ";
							for (int i = 0; i < mDotCount; i++) {
								working += ".";
							}
							
							mDotCount = mDotCount % 5;
							mConnecting.setText(working);
						}
						
					});
				}
				
				mConnectingTimer = null;
				startConnectingTimer();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				
				
			}
		}.start();
		
	}

	private void cancelConnectingTimer() {
		// Can be called when no timer is running; it then only clears the field.
		if (mConnectingTimer != null) mConnectingTimer.cancel();
		mConnectingTimer = null;
	}
}

/*
 * Races a direct WebSocket against a web WebSocket and hands the first usable connection to the
 * listener. connect opens every URL that is non-null at once. The direct socket is reported
 * whenever it connects. The web socket is reported only if nothing has been reported yet, and a
 * later web connect is disconnected. A reported socket is dropped from this tester, so the
 * listener owns it from then on. Errors and disconnects are only passed on; the listener calls
 * clearSocket for failed sockets so hasNoConnections can tell when every attempt is gone. close
 * tears down whatever is left and, if no socket remains, checks Wi-Fi and mobile data to decide
 * whether to show a No Internet popup.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;

public class ConnectionTester implements WebSocketClass.WebSocketListener
{
	/**
	 * Either URL may be null, and that socket is then never opened.
	 */
	private final String mDirectURL;
	private final String mWebURL;

	private WebSocketClass mDirectSocket = null;
	private WebSocketClass mWebSocket = null;

	/**
	 * Set once a socket has been handed to the listener, so a late web connect is closed instead
	 * of reported.
	 */
	private boolean mFinished = false;
	private Listener mListener = null;

	ConnectionTester(String aDirectURL, String aWebURL)
	{
		if(aDirectURL != null && aWebURL != null)
		{
			Log.e("Test Connection", "Direct " + aDirectURL + " Web " + aWebURL);
		}
		else if(aDirectURL != null)
		{
			Log.e("Test Connection", "Direct " + aDirectURL + " Web NULL");
		}
		else if(aWebURL != null)
		{
			Log.e("Test Connection", "Direct NULL Web " + aWebURL);
		}

		mDirectURL = aDirectURL;
		mWebURL = aWebURL;
	}

	public void setListener(Listener aListener)
	{
		mListener = aListener;
	}

	public void connect()
	{
		if(mDirectURL != null)
		{
			Log.e("Test Connection", "D Start");
			mDirectSocket = new WebSocketClass(App.mUseCompression);

			mDirectSocket.setName("Direct");

			mDirectSocket.bindListener(KioskMainActivity.getActivity(), this);
			mDirectSocket.connect_ws(mDirectURL);
		}

		if(mWebURL != null)
		{
			Log.e("Test Connection", "W Start");
			mWebSocket = new WebSocketClass(App.mUseCompression);

			mWebSocket.setName("Web");

			mWebSocket.bindListener(KioskMainActivity.getActivity(), this);
			mWebSocket.connect_ws(mWebURL);
		}
	}

	/**
	 * Disconnects and forgets both sockets, then runs the connectivity check if neither field is
	 * still set.
	 */
	public void close()
	{
		try
		{
			if(mDirectSocket != null)
			{
				mDirectSocket.disconnectWebSocket(true);
				mDirectSocket.bindListener(null);
				mDirectSocket = null;
			}
		}
		catch(NullPointerException e)
		{
			// ignored
		}

		try
		{
			if(mWebSocket != null)
			{
				mWebSocket.disconnectWebSocket(true);
				mWebSocket.bindListener(null);
				mWebSocket = null;
			}
		}
		catch(NullPointerException e)
		{
			// ignored
		}

		// Both fields also end up null when sockets were handed off or cleared earlier, so the
		// check runs in those cases too.
		if(mDirectSocket == null && mWebSocket == null)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)App.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
			boolean hasWifi = wifi.isConnected();

			if(hasWifi == false)
			{
				TelephonyManager telephonyManager = (TelephonyManager)App.mApplication.getSystemService(Context.TELEPHONY_SERVICE);

				// Mobile data counts as available only when the SIM is ready and the global
				// mobile_data setting is 1. A missing setting defaults to 1.
				boolean hasNetwork = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY &&
							Settings.Global.getInt(App.mApplication.getApplicationContext().getContentResolver(), "mobile_data", 1) == 1;

				if(hasNetwork == false)
				{
					// The popup is gated by the session. showNoInternetMessage(false) is called
					// before posting, and showNoInternetMessage(true) is called whenever Wi-Fi or
					// mobile data is present.
					if(HDMSLiveSession.getInstance().shouldShowNoInternetMessage() == true)
					{
						HDMSLiveSession.getInstance().showNoInternetMessage(false);


						// Posted to the kiosk activity's handler and anchored to whichever view
						// has focus when it runs.
						KioskMainActivity.getActivity().getRunHandler().post(new Runnable()
						{
							@Override
							public void run()
							{
								GenericPopup box = new GenericPopup(KioskMainActivity.getActivity().getCurrentFocus(), 1,
																	"No Internet",
																	"Cannot connect to the internet, please check your WiFi and / or Mobile data settings.",
																	"OK", null);

								box.display();
							}
						});
					}
				}
				else
				{
					HDMSLiveSession.getInstance().showNoInternetMessage(true);
				}
			}
			else
			{
				HDMSLiveSession.getInstance().showNoInternetMessage(true);
			}
		}
	}

	/**
	 * Matches by identity. A socket that is neither field, such as one already handed off, is
	 * ignored.
	 */
	void clearSocket(WebSocketClass aSocket)
	{
		if(aSocket == mDirectSocket)
		{
			mDirectSocket = null;
		}
		else if(aSocket == mWebSocket)
		{
			mWebSocket = null;
		}
	}

	/**
	 * True only when nothing has been reported and both attempts have been cleared, which means
	 * every attempt failed.
	 */
	boolean hasNoConnections()
	{
		return (mFinished == false && mDirectSocket == null && mWebSocket == null);
	}

	@Override
	public void onMessage(String message, WebSocketClass aSocket)
	{

	}

	@Override
	public void onConnect(boolean wasReconnect, WebSocketClass aSocket)
	{
		Log.e("Test Connection", "onConnect " + aSocket.getName());
		// The direct socket is reported even if the web socket was reported first, and its
		// reference is then dropped.
		if(aSocket == mDirectSocket)
		{
			mFinished = true;
			if(mListener != null)
			{
				mListener.onDirectConnect(mDirectSocket);
			}
			mDirectSocket = null;
		}
		else if(aSocket == mWebSocket)
		{
			// A web connect after a winner is closed at once. With no listener it is neither
			// reported nor closed, and mFinished stays false.
			if(mFinished == true)
			{
				mWebSocket.disconnectWebSocket(true);
			}
			else if(mListener != null)
			{
				mListener.onWebConnect(mWebSocket);
				mFinished = true;
			}
			mWebSocket = null;
		}
	}

	@Override
	public void onDisconnect(int code, String reason, WebSocketClass aSocket)
	{
		Log.e("Test Connection", "onDisconnect " + aSocket.getName() + " : " + reason);

		// The socket is not cleared here. The field stays set until clearSocket is called with it.
		if(mListener != null)
		{
			mListener.onDisconnect(code, reason, aSocket);
		}
	}

	@Override
	public void onError(String error, WebSocketClass aSocket)
	{
		Log.e("Test Connection", "onError " + aSocket.getName());

		if(mListener != null)
		{
			mListener.onError(error, aSocket);
		}
	}

	@Override
	public void onTimerOut(String message, WebSocketClass aSocket)
	{

	}

	@Override
	public Context getContext()
	{
		return KioskMainActivity.getActivity();
	}

	@Override
	public Handler getRunHandler()
	{
		// Returns null when no kiosk activity exists.
		if(KioskMainActivity.getActivity() != null)
		{
			return KioskMainActivity.getActivity().getRunHandler();
		}
		else
		{
			return null;
		}
	}

	public interface Listener
	{
		void onDirectConnect(WebSocketClass aWebSocket);
		void onWebConnect(WebSocketClass aWebSocket);
		void onError(String error, WebSocketClass aWebSocket);
		void onDisconnect(int code, String reason, WebSocketClass aWebSocket);
	}
}

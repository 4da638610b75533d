/*
 * Probes one IP address for a server on its own Looper thread. run opens a WebSocket to port 9090
 * and arms a 60-second overall timer. When onConnect reports a reconnect, a who_are_you control
 * message with guest credentials is sent and a 15-second reply timer starts. A who_i_am reply
 * reports success with the server's system name. An error event, malformed JSON, disconnect,
 * socket error, socket timeout or reply timeout reports failure. Each of these outcomes ends in
 * onCompleted, which clears the connection, calls onACCompleted and quits the looper so run
 * returns.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;

public class AttemptConnectionFromIP extends Thread implements WebSocketClass.WebSocketListener
{
	/**
	 * Also becomes the socket's name, so every listener callback identifies the attempt by this
	 * IP.
	 */
	private String mIPAddress = null;
	private Listener mListener = null;
	/**
	 * Non-null only while the attempt is live. onCompleted and cancel clear it, and onDisconnect
	 * relies on that to ignore the socket closing after the outcome is known.
	 */
	private Data mConnection = null;
	private CountDownTimer mNothingHappeningTimer = null;
	/**
	 * Kept so callbacks can stop the loop that run blocks in.
	 */
	private Looper mLooper = null;

	public void setListener(Listener aListener)
	{
		mListener = aListener;
	}

	public AttemptConnectionFromIP(String aIP)
	{
		mIPAddress = aIP;
	}

	public void run()
	{
		// The CountDownTimer made in startTimer binds to the looper of the thread that creates it,
		// so prepare must come first. loop() then keeps this thread alive until onCompleted quits
		// it.
		Looper.prepare();
		mLooper = Looper.myLooper();

		WebSocketClass ws = new WebSocketClass(false);

		ws.setName(mIPAddress);
		ws.bindListener(App.getMainActivity(), AttemptConnectionFromIP.this);
		ws.connect_ws("ws://" + mIPAddress + ":9090/hl/websocket", App.getMainActivity(), false);
		mConnection = new Data(ws);
		// If nothing settles the attempt within 60 s, this timer ends it. It calls onACCompleted
		// with no onACSuccess or onACFail before it.
		startTimer();
		Looper.loop();
	}

	private void startTimer()
	{
		// Cancels any earlier overall timer so only one can fire onCompleted.
		cancelTimer();

		mNothingHappeningTimer = new CountDownTimer(60000, 60000)
		{
			public void onTick(long millisUntilFinished)
			{
			}

			public void onFinish()
			{
				// Cleared before onCompleted so cancelTimer does not try to cancel the timer that
				// is just finishing.
				mNothingHappeningTimer = null;
				onCompleted();
			}
		}.start();
	}

	private void cancelTimer()
	{
		if(mNothingHappeningTimer != null)
		{
			mNothingHappeningTimer.cancel();
		}

		mNothingHappeningTimer = null;
	}

	/**
	 * Always calls onACCompleted, after any onACSuccess or onACFail, and only then quits the
	 * looper.
	 */
	private void onCompleted()
	{
		mConnection = null;

		if(mListener != null)
		{
			mListener.onACCompleted();
		}

		cancelTimer();

		if(mLooper != null)
		{
			mLooper.quit();
		}
	}

	@Override
	public void onMessage(String message, WebSocketClass aSocket)
	{
		Log.e("onMessage", aSocket.getName() + " : " + message);

		try
		{
			JSONObject json = JSON.parseObject(message);
			JSONObject verb = json.getJSONObject("verb");
			String event = verb.getString("event");

			// A who_i_am reply settles the attempt as a success, reporting the socket name (the
			// IP) and the actor's system field.
			if(event.equals("who_i_am") == true)
			{
				JSONObject actor = json.getJSONObject("actor");
				String system = actor.getString("system");

				if(mListener != null)
				{
					mListener.onACSuccess(aSocket.getName(), system);
				}

				// Stops the 15-second reply timer so it cannot report a failure after this
				// success.
				if(mConnection.mTimer != null)
				{
					mConnection.mTimer.cancel();
				}

				onCompleted();
			}
			else if(event.equals("error") == true)
			{
				failedConnection(aSocket);
			}

			try
			{
				// Any parsed message, whatever its event, ends with the socket destroyed. Errors
				// from an already torn-down socket are swallowed.
				aSocket.onDestroy();
			}
			catch(NullPointerException e)
			{
				// ignored
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// A reply that is not valid JSON counts as a failed attempt.
			failedConnection(aSocket);
		}
	}

	@Override
	public void onConnect(boolean wasReconnect, WebSocketClass aSocket)
	{
		// The handshake is only sent when the socket reports the connect as a reconnect. Otherwise
		// nothing is written and no reply timer starts.
		if(wasReconnect == true)
		{
			final JsonMessageBuilder message = new JsonMessageBuilder("control", "who_are_you");

			message.addActor("auth_user", "guest");
			message.addActor("auth_pass", "guest");
			message.addActor("request_id", aSocket.getName());

			// The write is posted to the application's runnable handler rather than done on this
			// probe thread.
			App.getRunnableHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					aSocket.write_ws(message.buildJSon());
				}
			});

			if(mConnection != null)
			{
				// Gives the server 15 s to answer. On expiry the socket is destroyed and the
				// attempt reported as failed.
				mConnection.mTimer = new CountDownTimer(15000, 15000)
				{
					public void onTick(long millisUntilFinished)
					{
					}

					public void onFinish()
					{
						Log.w("Boom", "Baby " + aSocket.getName());
						mConnection.mWebSocket.onDestroy();
						mConnection.mTimer = null;
						failedConnection(mConnection.mWebSocket);
					}
				}.start();
			}
		}
	}

	@Override
	public void onDisconnect(int code, String reason, WebSocketClass aSocket)
	{
		// Once the attempt has completed (mConnection cleared), the probe's close is no failure.
		if(mConnection != null)
			failedConnection(aSocket);
	}

	@Override
	public void onError(String error, WebSocketClass aSocket)
	{
		failedConnection(aSocket);
	}

	@Override
	public void onTimerOut(String message, WebSocketClass aSocket)
	{
		failedConnection(aSocket);
	}

	/**
	 * Failure order: stop the reply timer, destroy the socket, report onACFail with the IP, then
	 * complete, which also quits the looper.
	 */
	private void failedConnection(WebSocketClass aSocket)
	{
		if(mConnection != null)
		{
			if(mConnection.mTimer != null)
			{
				mConnection.mTimer.cancel();
			}
		}

		aSocket.onDestroy();

		if(mListener != null)
		{
			mListener.onACFail(aSocket.getName());
		}

		onCompleted();
	}

	@Override
	public Context getContext()
	{
		return App.getMainActivity();
	}

	@Override
	public Handler getRunHandler()
	{
		return App.getRunnableHandler();
	}

	/**
	 * Stops the reply timer and socket and clears mConnection, so a later close is not reported as
	 * a failure. The 60-second timer keeps running, so it still reports completion and ends the
	 * thread later.
	 */
	public void cancel()
	{
		if(mConnection != null)
		{
			if(mConnection.mTimer != null)
			{
				mConnection.mTimer.cancel();
			}
			try
			{
				mConnection.mWebSocket.onDestroy();
			}
			catch(NullPointerException e)
			{
				// ignored
			}

			mConnection = null;
		}
	}


	/**
	 * Pairs the probe socket with its reply timer so a timeout can destroy the socket it belongs
	 * to.
	 */
	private class Data
	{
		public WebSocketClass mWebSocket = null;
		public CountDownTimer mTimer = null;

		public Data(WebSocketClass aWebSocket)
		{
			mWebSocket = aWebSocket;
		}
	}

	/**
	 * On success or failure, onACCompleted follows the specific callback.
	 */
	public interface Listener
	{
		void onACSuccess(String aID, String aSystem);

		void onACFail(String aID);

		void onACCompleted();
	}
}

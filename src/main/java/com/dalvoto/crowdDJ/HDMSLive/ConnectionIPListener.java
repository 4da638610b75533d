/*
 * Turns network discovery results into NetworkDiscoveryMode integer events and reconnects when the
 * right server is found. The codes are -1 when listening starts, -2 on a match, the task's
 * connection count on each miss or failure, -100 when discovery completes and -101 when it is
 * canceled. A host whose system equals the session's system becomes the session URL, the remaining
 * tests are canceled, reconnect attempts reset to zero and an auto-connect starts. Once discovery
 * completes, a 5-second countdown publishes AutoConnectTimer seconds and then auto-connects.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.os.CountDownTimer;
import android.util.Log;

import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;

class ConnectionIPListener implements NetworkDiscoveryTask.NetworkDiscoveryTaskListener
{
	private NetworkDiscoveryTask mNetworkDiscoveryTask = null;
	/**
	 * Read once at construction, so a later change to the session's system does not affect
	 * matching.
	 */
	private String mSystem = null;

	ConnectionIPListener(NetworkDiscoveryTask aNetworkDiscoveryTask)
	{
		mSystem = HDMSLiveSession.getInstance().getSystem();
		mNetworkDiscoveryTask = aNetworkDiscoveryTask;
		HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.NetworkDiscoveryMode, -1));
	}

	@Override
	public void onSuccessND(String aIP, String aSystem, int aPingSeconds, String aHostname)
	{
		Log.i("NetworkDiscoveryTask", aIP + " : " + aSystem);

		// Exact, case-sensitive comparison with the discovered system name.
		if(aSystem.equals(mSystem) == true)
		{
			HDMSLiveSession.getInstance().setSystemURL(aIP);

			HDMSLiveSession.getInstance().updateSystemDetails(aSystem, aIP, aPingSeconds);

			// Stops the remaining probes once the target is found.
			mNetworkDiscoveryTask.cancelTests(false);
			mNetworkDiscoveryTask = null;

			Connect.getInstance().setAutoReconnectAttempts(0);

			Connect.getInstance().attemptAutoConnect();

			HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.NetworkDiscoveryMode, -2));
		}
		else
		{
			HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.NetworkDiscoveryMode, (int)mNetworkDiscoveryTask.getConnectionCount()));
		}
	}

	@Override
	public void onFailND(String aIP)
	{
		Log.e("NetworkDiscoveryTask", aIP + " Failed");
		HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.NetworkDiscoveryMode, (int)mNetworkDiscoveryTask.getConnectionCount()));
	}

	@Override
	public void onCompletedND(final boolean aCanceled)
	{
		Log.i("NetworkDiscoveryTask", "Done");

		if(aCanceled == true)
		{
			HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.NetworkDiscoveryMode, -101));
		}
		else
		{
			HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.NetworkDiscoveryMode, -100));
		}

		int countDownMS = 5000;
		new CountDownTimer(countDownMS, 1000)
		{

			public void onTick(long millisUntilFinished)
			{
				// The cast applies before the division. For example, 4987 ms becomes 4987 / 1000 =
				// 4, so the published seconds round down.
				HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoConnectTimer, (int)millisUntilFinished/1000));
			}

			public void onFinish()
			{
				// Discovery state is cleared only after a normal completion. A canceled run keeps
				// it, and both paths still auto-connect.
				if(aCanceled == false)
				{
					Connect.getInstance().clearNetworkDiscovery();
				}

				Connect.getInstance().attemptAutoConnect();
			}
		}.start();
	}

}

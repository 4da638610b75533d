/*
 * Polls every half second until the shared Connect instance no longer reports the application as
 * stopped, then ends the loop and asks Connect to auto-connect once. cancel clears the loop flag,
 * so the loop exits after its current pass.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.util.Log;

class ApplicationInBackgroundThread extends Thread
{
	private boolean mRunning = true;

	public void run()
	{
		while(mRunning)
		{
			try
			{
				Thread.sleep(500);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}

			if(!Connect.getInstance().isApplicationStopped())
			{
				mRunning = false;
				Log.e("NetworkDiscoveryTask", "Attempting reconnection from Thread");
				Connect.getInstance().attemptAutoConnect();
			}
		}
	}

	public void cancel()
	{
		mRunning = false;
	}
}

/*
 * Abstract Runnable base that holds an HTTP call's success flag and result text, both fixed at
 * construction.
 */
package com.dalvoto.crowdDJ.HDMSLive.HTTP;

public abstract class HTTPResultRunnable implements Runnable {
	final protected boolean mGotResult;
	final protected String mResult;

	protected HTTPResultRunnable(boolean gotResult, String result) {
		mGotResult = gotResult;
		mResult = result;
	}
}

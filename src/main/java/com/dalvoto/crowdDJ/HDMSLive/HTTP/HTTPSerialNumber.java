/*
 * Fetches a serial number for one system on its own thread by sending a GET to a fixed endpoint
 * and reading the whole body as one string. When the reply code is 200, the listener gets that
 * body with every double quote removed. Any other code goes to serialNumberError, including 0 when
 * the request fails before a code arrives.
 */
package com.dalvoto.crowdDJ.HDMSLive.HTTP;

import android.util.Log;

import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class HTTPSerialNumber extends Thread {

	private static final String mUrl1 = "https://live.venue.example/papi/reporter/get_serial?";

	private final String mSystem;
	private final HTTPSerialNumberInterface mListener;

	public HTTPSerialNumber(String system,
			HTTPSerialNumberInterface listener) {

		mListener = listener;
		mSystem = system;
	}

	@Override
	public void run() {
		
		StringBuilder response = new StringBuilder();
		BufferedReader bufReader = null;
		int code = 0;
		try {
			// The system value is appended to the query exactly as given.
			URL url = new URL(mUrl1+"system="+mSystem);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			code = conn.getResponseCode();
			Log.w("VersionReporter", "Response Code : " + code);

			bufReader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			String line;
			while ((line = bufReader.readLine()) != null) {
				response.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeReader(bufReader);
		}

		// Callbacks run on this worker thread, not the UI thread, and a null listener drops the
		// result.
		if (mListener != null) {
			if (code == HttpURLConnection.HTTP_OK) {
				// For example, a body of "AB12" with its quotes is delivered as AB12.
				String ssResp = response.toString().replace("\"", "");
				mListener.serialNumberSuccess(ssResp);
			} else {
				mListener.serialNumberError("Error " + code);
			}
		}
	}

	public interface HTTPSerialNumberInterface {
		void serialNumberSuccess(String serialnumber);

		void serialNumberError(String msg);
	}

}

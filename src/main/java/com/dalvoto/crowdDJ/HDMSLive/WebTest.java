/*
 * Checks reachability with one HTTP GET on its own thread and reports the result to an optional
 * listener on that same thread.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.util.Log;

import com.dalvoto.crowdDJ.App;

import java.net.HttpURLConnection;
import java.net.URL;

public class WebTest extends Thread {

    public interface WebTestInterface {
        void onWebFinished(boolean success);
    }

    protected WebTestInterface mListener;

    public void setListener(WebTestInterface listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        boolean breakLoop = true;
        // The body runs only once, because breakLoop is cleared at the start of the first pass.
        while (breakLoop) {
            breakLoop = false;
            int responseCode = 0;
            try {
                Log.e(App.gDebugString, "Web Start");
                URL url = new URL("https://live.pingservice.example/ping");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                responseCode = urlConnection.getResponseCode();
            } catch (Exception e) {

            }
            // An exception leaves responseCode at 0, which counts as failure.
            if (mListener != null) {
                // Any 2xx or 3xx code counts as success, and so does 403: 301 and 403 give true,
                // while 404, 500 and 0 give false.
                mListener.onWebFinished((responseCode >= 200 && responseCode < 400) || responseCode == 403);
            }
            Log.e(App.gDebugString, "Web End");
        }
    }
}

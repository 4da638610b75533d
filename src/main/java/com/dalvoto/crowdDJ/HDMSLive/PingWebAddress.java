/*
 * Checks in the background whether a URL answers an HTTP GET within five second connect and read
 * timeouts, and measures the delay. doInBackground returns the elapsed milliseconds as a string or
 * null, and onPostExecute passes that to the listener on the main thread.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class PingWebAddress extends AsyncTask<String, String, String>
{
    public interface PingWebAddressInterface
    {
        void onFinish(String aData);
    }

    private final PingWebAddressInterface mListener;

    public PingWebAddress(PingWebAddressInterface aListener)
    {
        mListener = aListener;
    }

    @Override
    protected String doInBackground(String... aUrls)
    {
        try
        {
            String url = aUrls[ 0 ];
            // The first "https" anywhere in the string becomes "http", so the request goes over
            // plain HTTP.
            url = url.replaceFirst("https", "http");

            URL myUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            connection.connect();

            // Timing starts after connect(), so it covers only the wait for the response status.
            long mills = System.currentTimeMillis();
            int response = connection.getResponseCode();
            // Any 2xx or 3xx code, or 403, counts as reachable; other codes and any exception give
            // null.
            if ((response >= 200 && response < 400) || response == 403)
            {
                return String.valueOf(System.currentTimeMillis() - mills);
            }
        }
        catch (Exception e)
        {
            Log.e("Ping Web Address", e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String aData)
    {
        if (mListener != null)
        {
            mListener.onFinish(aData);
        }
    }
}

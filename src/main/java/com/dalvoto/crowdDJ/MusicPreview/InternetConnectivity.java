/*
 * Checks on a background thread whether a website can be reached and exposes the latest answer
 * through hasInternetConnectivity. run loops until cancel clears mRunning. It sleeps 100 ms before
 * the first check and 20 seconds before each later one. A request is made only when the last
 * result was false or the device reports no network. A 200 or 401 response counts as connected,
 * and any exception leaves the result false.
 */
package com.dalvoto.crowdDJ.MusicPreview;

import android.util.Log;

import com.dalvoto.crowdDJ.MachineSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class InternetConnectivity implements Runnable
{
    private int mTime = 100;
    private final String mWebSite;
    private boolean mRunning;
    private boolean mHasInternetConnectivity;

    InternetConnectivity(String website)
    {
        mWebSite = website;
        mRunning = true;
        mHasInternetConnectivity = false;
    }

    @Override
    public void run()
    {
        while(mRunning)
        {
            sleep();

            // When the last check succeeded and the network is still up, no request is sent.
            // Otherwise the flag is reset to false first, so a probe that fails or throws reports
            // no connectivity.
            if((mHasInternetConnectivity == false) || (hasNetworkConnectivity() == false))
            {
                mHasInternetConnectivity = false;

                HttpURLConnection urlConnection = null;
                try
                {
                    URL url = new URL(mWebSite);

                    Log.e("Spotify",url.toString());

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10 * 1000);
                    urlConnection.connect();

                    // A 401 still proves that the server answered, so it counts as connected.
                    mHasInternetConnectivity = (urlConnection.getResponseCode() == 200) || (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED);
                }
                catch (IOException | NullPointerException e)
                {
                    // Connectivity stays false until the next check
                }
                finally
                {
                    if (urlConnection != null)
                    {
                        urlConnection.disconnect();
                    }
                }
            }
        }
    }

    private boolean hasNetworkConnectivity()
    {
        return MachineSettings.getInstance().hasNetworkConnectivity();
    }


    private void sleep()
    {
        try
        {
            Thread.sleep(mTime);
            // Only the first wait is short; every later check waits 20 seconds.
            mTime = 20000;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void cancel()
    {
        mRunning = false;
    }

    boolean hasInternetConnectivity()
    {
        return mHasInternetConnectivity;
    }
}

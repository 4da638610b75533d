/*
 * Fetches the current Spotify user's profile with a bearer token on its own thread, then posts the
 * outcome as a runnable to the handler from App, and the listener is called from that runnable. A
 * 200 response delivers the body text; any other status delivers "Error <code>", with code 0 when
 * the request failed before a status arrived.
 */
package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.util.Log;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSpotifyUserProfile extends Thread
{
    public interface HttpSpotifyUserProfileInterface
    {
        void HTTPResultCallback(String result);
        void onHTTPError(String ErrorString);
    }

    private final HttpSpotifyUserProfileInterface mListener;

    private static final String      mUrl1     = "https://api.spotify.com/v1/me";

    private String mAccessToken;

    public HttpSpotifyUserProfile(final String accessToken, HttpSpotifyUserProfileInterface listener)
    {
        mListener = listener;
        mAccessToken = accessToken;
    }

    @Override
    public void run()
    {
        StringBuilder sb = new StringBuilder();
        URL urlObj;
        HttpURLConnection httpConn;
        BufferedReader br = null;
        int code = 0;

        try
        {
            urlObj = new URL(mUrl1);
            Log.e("Spotify", urlObj.toString());
            httpConn = (HttpURLConnection)urlObj.openConnection();

            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Authorization","Bearer " + mAccessToken);

            code = httpConn.getResponseCode();
            // Lines are joined without separators, so the body arrives as one line.
            br = new BufferedReader(new InputStreamReader((httpConn.getInputStream())));
            String line;
            while ((line = br.readLine()) != null)
            {
                sb. append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            Utils.closeReader(br);
        }

        // Without a handler the result is dropped and neither listener method is called.
        if(App.getRunnableHandler() != null)
        {
            // Copied into a local that the lambda can capture, because code is reassigned above.
            int finalCode = code;
            App.getRunnableHandler().post(() ->
            {
                if(mListener != null)
                {
                    if (finalCode == 200)
                    {
                        mListener.HTTPResultCallback(sb.toString());
                    }
                    else
                    {
                        mListener.onHTTPError("Error " + finalCode);
                    }
                }
            });
        }
    }
}

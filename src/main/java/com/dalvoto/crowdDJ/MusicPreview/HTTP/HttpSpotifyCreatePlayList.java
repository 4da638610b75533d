/*
 * Creates a playlist through the Spotify Web API off the UI thread. The constructor stores the
 * token, owner, name and visibility. doInBackground POSTs them as JSON and returns either the
 * response body or an "Error <code>" string. onPostExecute sends that string to one of the
 * listener's two callbacks, chosen by its prefix. Failures travel only through that prefix, so the
 * split relies on a JSON reply body never starting with "Error".
 */
package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Creates a playlist for the user and reports the new playlist's body or an "Error <code>" string
 * to the listener on the UI thread.
 */
public class HttpSpotifyCreatePlayList extends AsyncTask<Object, Object, String>
{
    /**
     * Both callbacks run on the UI thread. With a listener set, exactly one of them fires per
     * completed execution.
     */
    public interface HttpSpotifyCreatePlayListInterface
    {
        void HTTPResultCallback(String result);
        void onHTTPError(String ErrorString);
    }

    private final HttpSpotifyCreatePlayListInterface mListener;

    private static final String      mUrl1     = "https://api.spotify.com/v1/users/";
    private static final String      mUrl2     = "/playlists";

    private String mAccessToken;
    private String mUserID;
    private String mName;
    private boolean mPublic;

    public HttpSpotifyCreatePlayList(final String accessToken, final String userID, final String name, final boolean isPublic, HttpSpotifyCreatePlayListInterface listener)
    {
        mListener = listener;

        mAccessToken = accessToken;
        mUserID = userID;
        mName = name;
        mPublic = isPublic;
    }

    @Override
    protected String doInBackground(Object... params)
    {
        OutputStream os = null;
        BufferedReader br = null;
        HttpURLConnection httpConn = null;
        // Stays 0 when the failure comes before a status is read, so a connection failure or
        // timeout reports "Error 0".
        int code = 0;
        StringBuilder sb = new StringBuilder();

        try
        {
            // The body has two keys, for example name "Party" with public false.
            JSONObject body = new JSONObject();
            body.put("name", mName);
            body.put("public", mPublic);

            URL urlObj = new URL(mUrl1 + mUserID + mUrl2);
            Log.e("Spotify", urlObj.toString());
            httpConn = (HttpURLConnection)urlObj.openConnection();
            // Both limits are 4 seconds. A timeout throws an IOException and ends in the catch
            // block below.
            httpConn.setConnectTimeout(4000);
            httpConn.setReadTimeout(4000);

            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Authorization","Bearer " + mAccessToken);
            httpConn.setRequestProperty("Content-Type","application/json");
            // Must be set before getOutputStream, which opens the connection and sends the
            // headers.
            httpConn.setDoOutput(true);
            os = httpConn.getOutputStream();
            os.write(body.toJSONString().getBytes("UTF-8"));
            os.flush();

            // 201 Created is the reply to a new playlist.
            code = httpConn.getResponseCode();
            // Any other status returns at once, so the server's error body is never read.
            if(code != 200 && code != 201)
                return "Error "+code;

            // readLine drops line breaks, so a multi-line reply comes back as one joined string.
            br = new BufferedReader(new InputStreamReader((httpConn.getInputStream())));
            String line;
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
            return sb.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "Error "+code;
        }
        finally
        {
            // Runs on every return path, including the early error return, where br is still null.
            Utils.closeOutputStream(os);
            Utils.closeReader(br);
            if(httpConn!=null)
                httpConn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result)
    {
        // doInBackground returns a non-null string on every path, so the prefix test cannot see
        // null.
        if(result.startsWith("Error"))
        {
            if(mListener != null)
                mListener.onHTTPError(result);
        }
        else
        {
            if(mListener != null)
                mListener.HTTPResultCallback(result);
        }
    }
}

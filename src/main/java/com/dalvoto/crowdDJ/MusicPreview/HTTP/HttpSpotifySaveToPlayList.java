/*
 * Adds tracks to a Spotify playlist in a single POST, made off the UI thread. The constructor
 * keeps the URIs as one comma-joined string. doInBackground splits that string into a JSON "uris"
 * array, sends it, and returns the body or an "Error <code>" string. onPostExecute routes the
 * result to the listener by that prefix. No batching is done, so every URI goes in the same
 * request.
 */
package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Adds tracks, given as comma-joined "spotify:track:" URIs, to a playlist in one request, and
 * reports the body or an "Error <code>" string to the listener on the UI thread.
 */
public class HttpSpotifySaveToPlayList extends AsyncTask<Object, Object, String>
{
    public interface HttpSpotifySaveToPlayListInterface
    {
        void HTTPResultCallback(String result);
        void onHTTPError(String ErrorString);
    }

    private final HttpSpotifySaveToPlayListInterface mListener;

    private static final String      mUrl1     = "https://api.spotify.com/v1/users/";
    private static final String      mUrl2     = "/playlists/";
    private static final String      mUrl3     = "/tracks";

    private String mAccessToken;
    private String mUserID;
    private String mPlayListID;
    /**
     * Full "spotify:track:" URIs joined by commas, unlike the bare IDs taken by
     * HttpSpotifyDeleteTracks.
     */
    private String mURIs;

    public HttpSpotifySaveToPlayList(final String accessToken, final String userID, final String playListID, final String uris, HttpSpotifySaveToPlayListInterface listener)
    {
        mListener = listener;

        mAccessToken = accessToken;
        mUserID = userID;
        mPlayListID = playListID;
        mURIs = uris;
    }

    @Override
    protected String doInBackground(Object... params)
    {
        OutputStream os = null;
        BufferedReader br = null;
        HttpURLConnection httpConn = null;
        // Stays 0 when the failure comes before a status is read, so timeouts and connection
        // failures report "Error 0".
        int code = 0;
        StringBuilder sb = new StringBuilder();

        try
        {
            JSONObject body = new JSONObject();
            // "spotify:track:a,spotify:track:b" becomes ["spotify:track:a","spotify:track:b"].
            // split drops trailing empty strings, so a trailing comma adds nothing, but an empty
            // string yields one empty entry.
            body.put("uris", new JSONArray().fluentAddAll(Arrays.asList(mURIs.split(","))));

            URL urlObj = new URL(mUrl1 + mUserID + mUrl2 + mPlayListID + mUrl3);
            Log.e("Spotify", urlObj.toString());
            httpConn = (HttpURLConnection)urlObj.openConnection();
            // Both limits are 4 seconds; exceeding either throws an IOException.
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

            // 201 Created is the reply to a successful add.
            code = httpConn.getResponseCode();
            if(code != 200 && code != 201)
                return "Error "+code;

            // readLine strips line breaks, so the body is returned as one joined line.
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
            // Also reached when getResponseCode itself throws, in which case code still holds 0.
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
        // The prefix test is the only error signal, so any reply body beginning with "Error" would
        // also be treated as a failure.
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

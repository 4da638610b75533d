/*
 * Removes tracks from a Spotify playlist off the UI thread. doInBackground cuts the ID list into
 * batches, builds a JSON body of track URIs for each batch, and passes it to sendRequest, one
 * DELETE per batch. It stops at the first batch whose result starts with "Error". The final
 * string, either the last body or that error, decides which listener callback onPostExecute calls.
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
import java.util.List;
import java.util.Vector;

/**
 * Removes tracks, given by Spotify ID, from a playlist, in requests of at most 100 tracks (the Web
 * API's limit), and reports the last body or the first "Error <code>" string to the listener on
 * the UI thread. An empty list succeeds without a request.
 */
public class HttpSpotifyDeleteTracks extends AsyncTask<Object, Object, String>
{
    public interface HttpSpotifyDeleteTracksInterface
    {
        void HTTPResultCallback(String result);
        void onHTTPError(String ErrorString);
    }

    private final HttpSpotifyDeleteTracksInterface mListener;

    private static final String      mUrl1     = "https://api.spotify.com/v1/users/";
    private static final String      mUrl2     = "/playlists/";
    private static final String      mUrl3     = "/tracks";
    /**
     * Batch size: 250 IDs become requests for indexes 0–99, 100–199 and 200–249.
     */
    private static final int         mLimit    = 100;

    private String mAccessToken;
    private String mUserID;
    private String mPlayListID;
    private List<String> mTrackIDs;

    public HttpSpotifyDeleteTracks(final String accessToken, final String userID, final String playListID, final Vector<String> trackIDs, HttpSpotifyDeleteTracksInterface listener)
    {
        mListener = listener;

        mAccessToken = accessToken;
        mUserID = userID;
        mPlayListID = playListID;
        mTrackIDs = trackIDs;
    }

    @Override
    protected String doInBackground(Object... params)
    {
        String data = "";
        // The loop condition checks data before each batch. If the second of three batches fails,
        // the third is never sent and its "Error <code>" is returned.
        for (int i = 0; i < mTrackIDs.size() && !data.startsWith("Error"); i += mLimit)
        {
            JSONArray tracks = new JSONArray();
            // Math.min clamps the end index, so the last batch may hold fewer than mLimit IDs.
            for (String id : mTrackIDs.subList(i, Math.min(i + mLimit, mTrackIDs.size())))
            {
                JSONObject track = new JSONObject();
                // IDs are expected bare; the "spotify:track:" prefix is added here.
                track.put("uri", "spotify:track:" + id);
                tracks.add(track);
            }
            JSONObject body = new JSONObject();
            body.put("tracks", tracks);
            // Each successful reply overwrites the previous one, so only the last batch's body
            // reaches the listener.
            data = sendRequest(body.toJSONString());
        }
        // An empty list skips the loop and returns "", which lacks the error prefix and so goes to
        // HTTPResultCallback.
        return data;
    }

    private String sendRequest(String aBody)
    {
        OutputStream os = null;
        BufferedReader br = null;
        HttpURLConnection httpConn = null;
        // Remains 0 if an IOException is thrown before a status is read, giving "Error 0".
        int code = 0;
        StringBuilder sb = new StringBuilder();

        try
        {
            URL urlObj = new URL(mUrl1 + mUserID + mUrl2 + mPlayListID + mUrl3);
            Log.e("Spotify", urlObj.toString());
            httpConn = (HttpURLConnection)urlObj.openConnection();
            httpConn.setConnectTimeout(4000);
            httpConn.setReadTimeout(4000);

            httpConn.setRequestMethod("DELETE");
            httpConn.setRequestProperty("Authorization","Bearer " + mAccessToken);
            httpConn.setRequestProperty("Content-Type","application/json");
            // Needed before getOutputStream so the JSON body can be written with the DELETE
            // request.
            httpConn.setDoOutput(true);
            os = httpConn.getOutputStream();
            os.write(aBody.getBytes("UTF-8"));
            os.flush();

            code = httpConn.getResponseCode();
            // Only 200 counts as success here, while the create and add tasks also accept 201.
            if(code != 200)
                return "Error "+code;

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
            // Runs after every batch, including the early error return, where br is still null.
            Utils.closeOutputStream(os);
            Utils.closeReader(br);
            if(httpConn!=null)
                httpConn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result)
    {
        // Success and failure share one string, told apart only by the "Error" prefix.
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

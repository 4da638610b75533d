/*
 * Sends one Spotify "save track" request off the UI thread and hands the outcome to the listener
 * on the UI thread. The track id goes into a JSON body, which is written with a PUT.
 * doInBackground returns either the response body or a string that starts with "Error".
 * onPostExecute picks the listener method from that prefix alone. The token and track id are fixed
 * at construction, so each instance serves a single request, and an AsyncTask can be executed only
 * once.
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

/**
 * Saves one track to the user's Spotify library and reports the body or an "Error <code>" string
 * to the listener on the UI thread.
 */
public class HttpSpotifySaveTracks extends AsyncTask<Object, Object, String>
{
    /**
     * onPostExecute calls exactly one of these per run, and only when a listener was given.
     */
    public interface HttpSpotifySaveTracksInterface
    {
        void HTTPResultCallback(String result);
        void onHTTPError(String ErrorString);
    }

    /**
     * May be null, in which case the result is dropped without notice.
     */
    private final HttpSpotifySaveTracksInterface mListener;

    private static final String      mUrl1     = "https://api.spotify.com/v1/me/tracks";

    private String mAccessToken;
    private String mTrackID;

    public HttpSpotifySaveTracks(final String accessToken, final String trackID, HttpSpotifySaveTracksInterface listener)
    {
        mListener = listener;

        mAccessToken = accessToken;
        mTrackID = trackID;
    }

    @Override
    protected String doInBackground(Object... params)
    {
        OutputStream os = null;
        BufferedReader br = null;
        HttpURLConnection httpConn = null;
        int code = 0;
        StringBuilder sb = new StringBuilder();

        try
        {
            JSONObject body = new JSONObject();
            // The endpoint takes a list of ids, so the single id is wrapped in a one-element array
            // under "ids".
            body.put("ids", new JSONArray().fluentAdd(mTrackID));

            URL urlObj = new URL(mUrl1);
            Log.e("Spotify", urlObj.toString());
            httpConn = (HttpURLConnection)urlObj.openConnection();
            // Both limits are 4000 ms. A timeout surfaces as an IOException, so the caller gets
            // "Error" plus whatever code had been read by then, which is 0 if none had.
            httpConn.setConnectTimeout(4000);
            httpConn.setReadTimeout(4000);

            httpConn.setRequestMethod("PUT");
            httpConn.setRequestProperty("Authorization","Bearer " + mAccessToken);
            httpConn.setRequestProperty("Content-Type","application/json");
            // Output must be enabled before getOutputStream is called, and the body has to be
            // written before getResponseCode reads the reply.
            httpConn.setDoOutput(true);
            os = httpConn.getOutputStream();
            os.write(body.toJSONString().getBytes("UTF-8"));
            os.flush();

            code = httpConn.getResponseCode();
            // Any status other than 200, other 2xx codes included, returns at once without reading
            // the body. For example, a 401 becomes "Error 401".
            if(code != 200)
                return "Error "+code;

            br = new BufferedReader(new InputStreamReader((httpConn.getInputStream())));
            String line;
            // Lines are joined without their line breaks, so a multi-line body comes back as one
            // line.
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
            return sb.toString();
        }
        catch (IOException e)
        {
            // code is still 0 if the failure came before a status arrived, and the listener then
            // sees "Error 0".
            e.printStackTrace();
            return "Error "+code;
        }
        finally
        {
            // This runs on every path, the early non-200 return included. The helpers skip null,
            // so a stream that was never opened is passed over.
            Utils.closeOutputStream(os);
            Utils.closeReader(br);
            if(httpConn!=null)
                httpConn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result)
    {
        // Only the prefix decides the route, so every string built with "Error " goes to
        // onHTTPError.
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

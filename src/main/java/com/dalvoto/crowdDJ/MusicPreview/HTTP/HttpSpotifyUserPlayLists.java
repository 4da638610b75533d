/*
 * Fetches one page of up to 50 playlists for a Spotify user off the UI thread and gives the raw
 * body text, or an "Error <code>" string, to a listener. doInBackground builds the request from
 * the constructor's fields, reads the body, gzip-decoded when the server says it is, and returns a
 * string. onPostExecute then runs on the UI thread and picks the listener method by the "Error"
 * prefix.
 */
package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpSpotifyUserPlayLists extends AsyncTask<Object, Object, String>
{
    /**
     * Receives the outcome on the UI thread: the response body on success, or an "Error <code>"
     * text otherwise.
     */
    public interface HttpSpotifyUserPlayListsInterface
    {
        void HTTPResultCallback(String result);
        void onHTTPError(String ErrorString);
    }

    private final HttpSpotifyUserPlayListsInterface mListener;

    private static final String      mUrl1     = "https://api.spotify.com/v1/users/";
    private static final String      mUrl2     = "/playlists";

    private String mUserID;
    /**
     * Index of the first playlist to request; with limit 50, offset 100 asks for playlists 101 to
     * 150.
     */
    private int mPlayListOffset;
    private String mAccessToken;

    public HttpSpotifyUserPlayLists(final String userID, final String accessToken, final int playlistOffset, HttpSpotifyUserPlayListsInterface listener)
    {
        mListener = listener;

        mUserID = userID;
        mAccessToken = accessToken;
        mPlayListOffset = playlistOffset;
    }

    @Override
    protected String doInBackground(Object... params)
    {

        InputStream is = null;
        String data = null;
        BufferedReader br = null;
        HttpURLConnection httpConn = null;
        URL urlObj;
        int code = 0;
        StringBuilder sb;

        try
        {
            urlObj = new URL(mUrl1 + mUserID + mUrl2 + "?limit=50&offset=" + mPlayListOffset);
            Log.e("Spotify", urlObj.toString());
            httpConn = (HttpURLConnection)urlObj.openConnection();

            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Authorization","Bearer " + mAccessToken);
            httpConn.setRequestProperty("Accept-Encoding","gzip");

            // An IOException thrown before this assignment leaves code at 0, so the catch reports
            // "Error 0".
            code = httpConn.getResponseCode();

            // Only a response that declares gzip encoding is unzipped; any other body is read as
            // plain text, line by line.
            if(null != httpConn.getContentEncoding() && httpConn.getContentEncoding().equals("gzip"))
            {
                //fetch the server's response
                is = httpConn.getInputStream();
                is = new GZIPInputStream(is);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int bytesRead;
                byte[] tmpBuffer = new byte[16384];
                while ((bytesRead = is.read(tmpBuffer, 0, tmpBuffer.length)) != -1)
                {
                    baos.write(tmpBuffer, 0, bytesRead);
                }
                baos.flush();
                is.close();

                // The body is read whatever the status, but only a 200 makes it the result.
                if(code==200)
                {
                    data = baos.toString();
                }
                else
                {
                    data = "Error "+code;
                }
            }
            else
            {
                sb = new StringBuilder();
                br = new BufferedReader(new InputStreamReader((httpConn.getInputStream())));

                String line;
                // readLine drops line breaks, so the result is the body's lines joined with
                // nothing between them.
                while ((line = br.readLine()) != null)
                {
                    sb. append(line);
                }

                if(code==200)
                {
                    data=sb.toString();
                }
                else
                {
                    data = "Error "+code;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            data = "Error "+code;
        }
        finally
        {
            // Runs on success and on failure, so the stream, the reader and the connection are
            // released on every path.
            Utils.closeInputStream(is);
            Utils.closeReader(br);
            if(httpConn!=null)
                httpConn.disconnect();
        }

        return data;
    }

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected void onPostExecute(String result)
    {
        // Text that begins with "Error" goes to onHTTPError and any other text goes to
        // HTTPResultCallback; both calls are skipped when no listener was given.
        if(result != null && result.startsWith("Error"))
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

package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connect to the Spotify Web API and retrieve the user's saved tracks
 */
public class HttpSpotifyGetLibraryTracks extends AsyncTask<Object, Object, String> {

    /**
     * Fetches one page of up to 50 saved tracks starting at mOffset; the caller moves the offset
     * forward to page through the library.
     */
    private final HttpSpotifyGetLibraryTracksInterface mListener;

    private String mAccessToken;
    private int mOffset;

    public interface HttpSpotifyGetLibraryTracksInterface {
        void HTTPResultCallback(String result);
        void onHTTPError(String result);
    }

    /**
     * Create a new library tracks request ready for execution
     * @param accessToken the user specific access token
     * @param offset the location of the list to request
     * @param listener the HttpSpotifyGetLibraryTracksInterface to be notified on Completion
     */
	public HttpSpotifyGetLibraryTracks(String accessToken, int offset, HttpSpotifyGetLibraryTracksInterface listener) {
		mListener = listener;
        mAccessToken = accessToken;
        mOffset = offset;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Object... unused) {
        int responseCode = 0;

        // Start building the StringBuffer for the response message
        StringBuffer response = new StringBuffer();
        BufferedReader inputStreamReader = null;

        try {

            URL url = new URL("https://api.spotify.com/v1/me/tracks?limit=50&offset="+mOffset);
            Log.e("Spotify", url.toString());

            // Open a connection to the URL
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", "Bearer " + mAccessToken);
            // This call must come before getInputStream; on a non-200 status, getInputStream
            // throws, which is caught, so the body is not read and an error string is returned.
            responseCode = connection.getResponseCode();

            // Open a buffer to read in the response
            inputStreamReader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));

            // Read in line by line
            String inputLine;
            // Line breaks are dropped, so the body reaches the listener as a single line.
            while ((inputLine = inputStreamReader.readLine()) != null)
                response.append(inputLine);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeReader(inputStreamReader);
        }

        // If we have not encountered any issues we will return the response
        if (responseCode == 200)
            return response.toString();
        else
            return "Error " + responseCode;
	}

	@Override
	protected void onPostExecute(String result) {
		// Errors are told apart only by the "Error" prefix, as in "Error 401"; after an
		// IOException before any status, this gives "Error 0".
		if (result != null && result.startsWith("Error")) {
			if (mListener != null)
				mListener.onHTTPError(result);
		} else {
			if (mListener != null)
				mListener.HTTPResultCallback(result);
		}
	}
}

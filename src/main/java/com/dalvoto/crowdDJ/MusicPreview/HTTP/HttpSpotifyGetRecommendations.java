package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.util.Log;

import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Connect to the Spotify Web API and retrieve track recommendations
 */
public class HttpSpotifyGetRecommendations extends Thread {

    /**
     * Asks for up to 100 recommendations seeded from mSongIDs; it runs as a plain Thread, so every
     * listener callback is made on this background thread.
     */
    private final Listener mListener;

    private final String mAccessToken;
    private final List<String> mSongIDs;

    public interface Listener {
        void HTTPResultCallback(HashSet<String> trackID);
        void HTTPResultCallback(String result);
        void onHTTPError(String result);
        void onPercentComplete(float percent);
    }

    /**
     * Create a new recommendations request ready for execution
     * @param accessToken the user specific access token
     * @param songIDs the ID's of the list of songs to generate recommendations from
     * @param listener the Listener to be notified on Completion
     */
	public HttpSpotifyGetRecommendations(String accessToken, List<String> songIDs, Listener listener) {
		mListener = listener;
        mAccessToken = accessToken;
        mSongIDs = songIDs;
	}

    @Override
    public void run() {
        int responseCode = 0;

        // Start building the StringBuffer for the response message
        StringBuilder response = new StringBuilder();
        BufferedReader inputStreamReader = null;

        try {
            // Turns the List.toString form "[a, b]" into "a,b" for seed_tracks; any IDs that
            // themselves contain brackets or spaces would be changed too.
            String seedList = mSongIDs.toString();
            seedList = seedList.replace("[", "");
            seedList = seedList.replace("]", "");
            seedList = seedList.replace(" ", "");

            URL url = new URL("https://api.spotify.com/v1/recommendations?seed_tracks="+seedList+"&limit=100");
            Log.e("Spotify", url.toString());

            // Open a connection to the URL
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", "Bearer " + mAccessToken);
            connection.setRequestProperty("Accept-Encoding", "gzip");

            responseCode = connection.getResponseCode();

            // Open a buffer to read in the response
            if (connection.getContentEncoding() != null && connection.getContentEncoding().equals("gzip")) {

                // Open a GZIPInputStream to read in the response
                InputStream inputStream = connection.getInputStream();
                GZIPInputStream gzip = new GZIPInputStream(inputStream);

                // Use a byte stream to pipe data
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];

                // Keep reading in data to the buffer, will return -1 at end or error
                int bytesRead = 0;
                while ((bytesRead = gzip.read(buffer, 0, buffer.length)) != -1)
                    bos.write(buffer, 0, bytesRead);

                bos.flush();
                gzip.close();

                // A gzip body is returned here only for status 200; other statuses fall through to
                // the error report below.
                if (responseCode == 200) {
                    onPostExecute(bos.toString());
                    return;
                }
            } else {

                // Open an InputStream to read in the response
                inputStreamReader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                // Read in line by line
                String inputLine;
                while ((inputLine = inputStreamReader.readLine()) != null)
                    response.append(inputLine);

                // Close the reader
                inputStreamReader.close();
            }

        } catch (IOException e) {
            // After an IOException, responseCode may be left at 0, so the result is "Error 0"; it
            // may also already hold a non-200 status from before the body read failed.
            e.printStackTrace();
        } finally {
            Utils.closeReader(inputStreamReader);
        }

        // If we have not encountered any issues we will return the response
        if (responseCode == 200)
            onPostExecute(response.toString());
        else
            onPostExecute("Error " + responseCode);
    }

	/**
	 * This is not an AsyncTask callback; it is called directly on this thread, and only the String
	 * version of HTTPResultCallback is ever used.
	 */
	protected void onPostExecute(String result) {
		if (result != null && result.startsWith("Error")) {
			if (mListener != null)
				mListener.onHTTPError(result);
		} else {
			if (mListener != null) {
                mListener.HTTPResultCallback(result);
            }
		}
	}
}

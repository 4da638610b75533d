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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Connect to the Spotify Web API and retrieve the tracks of a playlist
 */
public class HttpSpotifyGetPlayListDetails extends AsyncTask<Object, Object, List<RequestPiece>> {

    /**
     * Fetches a playlist in pages of mLimit tracks, runs one thread per page at the same time, and
     * merges the pages in offset order.
     */
    private final HttpSpotifyGetPlayListDetailsInterface mListener;

    private String mAccessToken;
    private String mPlayListID;
    private String mUserID;
    private final List<RequestPiece> mResponseData = new Vector<>();

    private int mListSize;
    /**
     * 100 per request; the page count is mListSize / 100 rounded up, so 250 tracks give offsets 0,
     * 100 and 200.
     */
    private int mLimit = 100;
    /**
     * All pages must arrive within this many milliseconds, here one minute, counted from the start
     * of doInBackground; whatever has arrived by then is returned.
     */
    private static final long gTimeOut = 60000;
    /**
     * Set by the first non-200 page, which ends the wait loop early and makes later pages get
     * dropped.
     */
    private boolean mAbort = false;

    private void sleep (int value) {
        try {
            Thread.sleep(value);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public interface HttpSpotifyGetPlayListDetailsInterface {
        void HTTPResultCallback(final List<RequestPiece> result, boolean isLocal);
        void onHTTPError(String result);
        void onPercentComplete(float percent);
    }

    /**
     * Create a new playlist details request ready for execution
     * @param userID the ID of the playlist owner
     * @param listID the ID of the playlist
     * @param accessToken the user specific access token
     * @param listSize the number of tracks in the playlist
     * @param listener the HttpSpotifyGetPlayListDetailsInterface to be notified on Completion
     */
	public HttpSpotifyGetPlayListDetails(String userID, String listID, String accessToken, int listSize, HttpSpotifyGetPlayListDetailsInterface listener) {
		mListener = listener;
        mUserID = userID;
        mPlayListID = listID;
        mAccessToken = accessToken;
        mListSize = listSize;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected List<RequestPiece> doInBackground(Object... unused) {

        int threadCount = 0;
        long timeOutStart = System.currentTimeMillis();

        // Create threads until we have created enough for the list size
        for (int i = 0; i < mListSize; i += mLimit) {

            // Store the offset
            final int offset = i;

            // Add a thread to the thread count so we know how many threads to expect
            threadCount++;

            // Start a thread to load in the list
            new Thread () {
                // The offset is copied into a field because each thread needs its own value of the
                // loop variable.
                int mOffset = offset;
                @Override
                public void run() {
                    sendRequest(mLimit, mOffset, HttpSpotifyGetPlayListDetails.this);
                }
            }.start();

            // Let the thread work for a little
            sleep(100);
        }

        // Wait on all our responses
        while (threadCount > mResponseData.size() && (System.currentTimeMillis() - timeOutStart) < gTimeOut && !mAbort) {

            // Sleep the thread to prevent locking up the CPU
            sleep(33);
        }

        /*
        * Put data into order
        *
        * 1. Lock data
        * 2. Sort by offset
        * 3. Copy data in order
        * 4. Free Data
        *
        */
        synchronized (mResponseData) {
            // Place the data into order if we our list was returned
            Collections.sort(mResponseData, new Comparator<RequestPiece>() {

                @Override
                public int compare(RequestPiece o1, RequestPiece o2) {
                    if (o1.mOffset < o2.mOffset)
                        return - 1;
                    else if (o1.mOffset == o2.mOffset)
                        return 0;
                    else
                        return 1;
                }
            });

            // Copy the list
            List<RequestPiece> copy = new Vector<>(mResponseData);
            return copy;
        }
    }

    private void response(int responseCode, int offset, StringBuilder response) {
        // Don't add result if we have failed previous to this one
        if (mAbort)
            return;

        synchronized (mResponseData) {
            Log.e("Spotify", "Offset " + offset);

            // Check response code
            if (responseCode != 200) {

                // If there is and invalid Response code we will clear the data list and return immediately
                mResponseData.clear();
                // The error piece uses offset 0 so that after sorting it sits at index 0, which
                // onPostExecute checks.
                mResponseData.add(new RequestPiece(0, "Error " + responseCode));
                mAbort = true;
                return;
            }

            // Add the response to the list so all the threads results can be combined together
            mResponseData.add(new RequestPiece(offset, response.toString()));

            Log.e("Spotify", "Added Piece " + (mResponseData.size() * mLimit) + " = " + mListSize);

            // Do we have a listener
            if (mListener != null) {
                float percent = 1;

                // The value is capped at 1, because the last page can hold fewer than mLimit
                // tracks. Example: with 250 tracks, two pages give 200/250 = 0.8, and the third
                // gives 1.
                if ((mResponseData.size() * mLimit) < mListSize)
                    percent = ((float) (mResponseData.size() * mLimit) / (float) mListSize);

                // Called from the worker thread while the lock is held, not on the main thread.
                mListener.onPercentComplete(percent);
            }
        }
    }

    private void sendRequest (int limit, int offset, HttpSpotifyGetPlayListDetails parent) {
        BufferedReader inputStreamReader = null;
        int responseCode = 0;

        // Start building the StringBuffer for the response message
        StringBuilder response = new StringBuilder();

        try {
            URL url = new URL("https://api.spotify.com/v1/users/" + mUserID + "/playlists/" + mPlayListID + "/tracks?limit=" + limit + "&offset=" + offset);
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
                // ByteArrayOutputStream is appended through toString, which decodes with the
                // platform default charset.
                response.append(bos);
                gzip.close();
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
            e.printStackTrace();
        } finally {
            Utils.closeReader(inputStreamReader);
        }

        // Response from the request has been received
        if (parent != null)
            parent.response (responseCode, offset, response);
    }

	@Override
	protected void onPostExecute(List<RequestPiece> data) {
		// Looks for "Error" at the start of the first piece; a normal first page is JSON and
		// never starts with that word.
		if (!data.isEmpty() && data.get(0).mData.startsWith("Error ")) {
			if (mListener != null)
				mListener.onHTTPError(data.get(0).mData);
		} else {
			if (mListener != null)
				mListener.HTTPResultCallback(data, false);
		}
	}
}

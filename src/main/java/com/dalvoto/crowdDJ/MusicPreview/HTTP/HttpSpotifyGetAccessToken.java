package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connect to the Spotify swap server and retrieve an access token
 */
public class HttpSpotifyGetAccessToken extends AsyncTask<Object, Object, String> {

    /**
     * Exchanges an authorization code for an access token through the swap server and reports back
     * on the main thread.
     */
    private String mCode;
    private String mRedirectURI;
    private final HttpSpotifyGetAccessTokenInterface mListener;

    public interface HttpSpotifyGetAccessTokenInterface {
        void HTTPResultCallback(String result);
        void onHTTPError(String result);
    }

    /**
     * Create a new Spotify AccessToken object ready for execution
     * @param code the code to be passed to the swap function
     * @param redirectURI the redirectURI
     * @param listener the HttpSpotifyGetAccessTokenInterface to be notified on Completion
     */
	public HttpSpotifyGetAccessToken(String code, String redirectURI, HttpSpotifyGetAccessTokenInterface listener) {
		mListener = listener;
        mCode = code;
        mRedirectURI = redirectURI;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Object... arg0) {
		StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader;

        try {
            // The code is appended as is, without URL encoding, and mRedirectURI is not sent.
            URL url = new URL("https://api.company.example/papi/spotify/swap/crowddj?code=" + mCode);
            Log.e("Spotify", url.toString());

            // Open a connection to the URL
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            // State the request method as a GET
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();

            if (httpURLConnection.getResponseCode() == 200) {

                BufferedInputStream stream = new BufferedInputStream(httpURLConnection.getInputStream());

                // Create a new buffered reader to retrieve the data
                inputStreamReader = new InputStreamReader(stream);
                bufferedReader = new BufferedReader(inputStreamReader);

                // Keep reading in the response and appending it to the string builder
                String line;
                while ((line = bufferedReader.readLine()) != null)
                    stringBuilder.append(line);

                // Line breaks are dropped while reading, so the callback gets the whole body
                // joined into one line.
                return stringBuilder.toString();

            } else {
                // The "@$" prefix marks an error, and onPostExecute uses it to send the result to
                // onHTTPError.
                return "@$ - " + httpURLConnection.getResponseMessage();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeReader(bufferedReader);
        }

		// Reached only after an IOException, so the listener still gets an error with no message.
		return "@$ - ";
	}

	@Override
	protected void onPostExecute(String result) {
		// A body that happens to start with "@$" would also be sent to onHTTPError.
		if (result != null && result.startsWith("@$")) {
			if (mListener != null)
				mListener.onHTTPError(result);
		} else {
			if (mListener != null)
				mListener.HTTPResultCallback(result);
		}
	}
}

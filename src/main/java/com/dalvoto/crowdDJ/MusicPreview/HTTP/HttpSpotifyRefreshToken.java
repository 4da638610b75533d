/*
 * Asks a backend refresh endpoint to exchange a stored refresh token for fresh credentials and
 * hands the raw response body to a listener on the UI thread. Every failure result begins with
 * "@$". That prefix is how onPostExecute tells errors apart from a body.
 */
package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSpotifyRefreshToken extends AsyncTask<Object, Object, String>
{
	private final HttpSpotifyRefreshTokenInterface mListener;
	private String mCode;

	public HttpSpotifyRefreshToken(String aCode, HttpSpotifyRefreshTokenInterface aListener)
	{
		mListener = aListener;
		mCode = aCode;
	}

	@Override
	protected void onPreExecute() 
	{

	}

	@Override
	protected String doInBackground(Object... arg0) 
	{		
		HttpURLConnection connection = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;

		try {
			// The token is appended to the query as given, without URL encoding.
			URL url = new URL("https://live.venue-api.example/papi/spotify/refresh/crowddj?refresh_token=" + mCode);

			// the query carries the refresh token, so only host and path are logged
			Log.e("Spotify", url.getHost() + url.getPath());

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// When the status is not 200, the task returns "@$ - " plus the reason phrase and
			// never opens the body stream.
			connection.connect();

			// Did we fail? Dont try to read a stream
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "@$ - " + connection.getResponseMessage();

			InputStream input = new BufferedInputStream(connection.getInputStream());
			InputStreamReader inputStreamReader = new InputStreamReader(input);
			reader = new BufferedReader(inputStreamReader);


			String line;
			// reading InputStream until it's finished
			while ((line = reader.readLine()) != null) {
				// line by line copying data from InputStream to StringBuilder
				sb.append(line);
			}

			// The body lines are joined without separators, and the return runs before the finally
			// block closes the reader.
			return sb.toString();

		} catch (IOException e) {
			// printing exception in log
			e.printStackTrace();
		}finally {
			Utils.closeReader(reader);
		}
		// This is reached only after an IOException, so that failure reaches the listener as a
		// bare "@$ - ".
		return "@$ - ";
	}

	@Override
	protected void onPostExecute(String result)
	{
		// A body that starts with "@$" is also treated as an error.
		if(result != null && result.startsWith("@$"))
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
	public interface HttpSpotifyRefreshTokenInterface {
		public void HTTPResultCallback(String result);
		public void onHTTPError(String aError);
	}
}

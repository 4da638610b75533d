/*
 * Looks up a batch of Spotify tracks by ID in one GET request to the tracks endpoint. The raw JSON
 * body, or "Error <code>", goes to an HttpSpotifyPreviewInterface on the UI thread. Only the map's
 * values are sent as track IDs; its keys play no part in the request. Downloading and gzip
 * handling follow the same pattern as the top-tracks task.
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
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpSpotifyPreview extends AsyncTask<Object, Object, String>
{
	private final HttpSpotifyPreviewInterface mListener;
	private final String mAccessToken;
	private HashMap<String, String> mFileNames;
	private String mUrl;

	public HttpSpotifyPreview(String aAccessToken, HashMap<String, String> aTrackIDs, HttpSpotifyPreviewInterface aListener)
	{
		mListener = aListener;
		mUrl = "https://api.spotify.com/v1/tracks?ids=";
		// The map is copied, so later changes to the caller's map do not affect what this task
		// requests.
		mFileNames = new  HashMap<String, String>(aTrackIDs);
		mAccessToken = aAccessToken;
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
		int responeCode = 0;
		try {
			StringBuilder trackIDs = new StringBuilder();
			// The IDs are joined with commas in the map's iteration order. For example, the values
			// a and b give "a,b,".
			for (Map.Entry<String, String> entry : mFileNames.entrySet()) {
				trackIDs.append(entry.getValue());
				trackIDs.append(",");
			}

			// The substring drops the trailing comma. The map must hold at least one entry,
			// because on an empty builder substring(0, -1) throws.
			URL url = new URL(mUrl + trackIDs.substring(0, trackIDs.length()-1));

			Log.e("Spotify", url.toString());

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setRequestProperty("Authorization", "Bearer " + mAccessToken); 

			responeCode = connection.getResponseCode();


			// The gzip branch returns directly with the body or the error string; the plain branch
			// falls through to the status check below.
			if(connection.getContentEncoding() != null && connection.getContentEncoding().equals("gzip"))
			{
				InputStream in = connection.getInputStream();
				GZIPInputStream gin = new GZIPInputStream(in);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[16384];
				int n;
				while ((n = gin.read(buffer, 0, buffer.length)) != -1) 
				{
					bos.write(buffer, 0, n);
				}
				bos.flush();
				gin.close();

				if(responeCode == 200)
					return bos.toString();
				else
					return "Error " + responeCode;
			}
			else
			{
				// receiving InputStream from HttpURLConnection
				reader = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );

				String line;
				// reading InputStream until it's finished
				while ((line = reader.readLine()) != null) {
					// line by line copying data from InputStream to StringBuilder
					sb.append(line);
				}
			}

		} catch (IOException e) {
			// printing exception in log
			e.printStackTrace();
		}finally {
			Utils.closeReader(reader);
		}
		// This is reached after the plain-text read or after an IOException. A status that was
		// never read stays 0 and gives "Error 0".
		if(responeCode == 200)
			return sb.toString();
		else
			return "Error " + responeCode;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Errors are recognised only by the "Error" prefix.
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
	public interface HttpSpotifyPreviewInterface {
		public void HTTPResultCallback(String result);
		public void onHTTPError(String aError);
	}
}

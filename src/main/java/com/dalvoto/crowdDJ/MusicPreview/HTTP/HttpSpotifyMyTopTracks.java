/*
 * Fetches the signed-in user's top tracks from the Spotify Web API for one time range, and chains
 * three such fetches into one combined list of track IDs plus album artwork URLs. Each task runs
 * its GET in doInBackground and returns either the response body or "Error <code>". onPostExecute
 * then sends that string to a Listener on the UI thread. getMyTopTracks starts each request only
 * from the previous request's success callback, so the requests run one after another and the
 * first error ends the chain. The shared images list gathers artwork from all three responses in
 * the order they arrive.
 */
package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class HttpSpotifyMyTopTracks extends AsyncTask<Object, Object, String>
{
	private final Listener mListener;
	private final String mAccessToken;
	private final TimeRange mRange;

	public HttpSpotifyMyTopTracks(String aAccessToken, TimeRange aRange, Listener aListener)
	{
		mListener = aListener;
		mAccessToken = aAccessToken;
		mRange = aRange;
	}

	@Override
	protected String doInBackground(Object... arg0) 
	{		
		HttpURLConnection connection = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		int responeCode = 0;

		try {
			// getTimeRange turns the enum into the API's query value; limit=50 and offset=0 ask
			// for the first page of at most 50 tracks.
			String range = getTimeRange();
			URL url = new URL("https://api.spotify.com/v1/me/top/tracks?time_range=" + range + "&limit=50&offset=0");

			Log.e("Spotify", url.toString());

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Authorization", "Bearer " + mAccessToken); 


			// Because gzip is offered, the server may compress the body, so the code below checks
			// Content-Encoding to decide whether to inflate it.
			connection.setRequestProperty("Accept-Encoding", "gzip");

			// The status is kept before the body is read. If getInputStream throws for an error
			// status, the catch still leaves this code available, so the result becomes "Error
			// <code>".
			responeCode = connection.getResponseCode();

			// The compressed body is inflated 16 KB at a time into memory and returned from inside
			// the try; the finally block still runs.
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
				// closing the reader because we don't need it anymore
				reader.close();
			}
		} catch (IOException e) {
			// printing exception in log
			e.printStackTrace();
		}finally {
			Utils.closeReader(reader);
		} 
		// This is reached after the plain-text branch or after an IOException. If the failure
		// happened before a status was read, the code stays 0 and the result is "Error 0".
		if(responeCode == 200)
			return sb.toString();
		else
			return "Error " + responeCode;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Failure is recognised only by the "Error" prefix that doInBackground puts on its result.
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
	private String getTimeRange()
	{
		switch(mRange)
		{
		case Long:
			return "long_term";
		case Medium:
			return "medium_term";
		case Short:
		default:
			return "short_term";
		}
	}
	public interface TopListener
	{
		public void onHTTPResultCallback(List<String> aTrackIDs, List<String> aArtworkURLs);
		public void onHTTPError(String aError);
	}
	/**
	 * The requests run in the order long, medium, short. Both songsLong and songsMedium are filled
	 * before the next request starts, so the innermost callback sees all three lists. Because each
	 * nested execute() call is made from onPostExecute, every call comes from the UI thread.
	 */
	public static void getMyTopTracks(String aAccessToken, TopListener aListener)
	{
		final List<String> songsLong = new Vector<String>();
		final List<String> songsMedium = new Vector<String>();
		final List<String> images = new Vector<String>();

		new HttpSpotifyMyTopTracks(aAccessToken, TimeRange.Long, new Listener()
		{
			@Override
			public void HTTPResultCallback(String result)
			{
				addResult(songsLong, images, result);

				new HttpSpotifyMyTopTracks(aAccessToken, TimeRange.Medium, new Listener()
				{
					@Override
					public void HTTPResultCallback(String result)
					{
						addResult(songsMedium, images, result);

						new HttpSpotifyMyTopTracks(aAccessToken, TimeRange.Short, new Listener()
						{
							@Override
							public void HTTPResultCallback(String result)
							{
								List<String> songsShort = new Vector<String>();

								addResult(songsShort, images, result);

								List<String> songs = new Vector<String>();

								// For each position, tracks are taken from short, then medium,
								// then long, and a list that is too short is skipped. Example:
								// with short=[s0,s1], medium=[m0] and long=[l0,l1,l2], the result
								// is s0,m0,l0,s1,l1,l2. IDs that appear in several ranges are
								// kept, and images follows arrival order, not this interleaved
								// order.
								for(int i=0; i<50; i++)
								{
									if(songsShort.size() > i)
										songs.add(songsShort.get(i));
									if(songsMedium.size() > i)
										songs.add(songsMedium.get(i));
									if(songsLong.size() > i)
										songs.add(songsLong.get(i));
								}

								if(aListener != null)
									aListener.onHTTPResultCallback(songs, images);
							}

							@Override
							public void onHTTPError(String result)
							{
								if(aListener != null)
									aListener.onHTTPError(result);
							}
						}).execute();
					}

					@Override
					public void onHTTPError(String result)
					{
						if(aListener != null)
							aListener.onHTTPError(result);
					}
				}).execute();
			}

			@Override
			public void onHTTPError(String result)
			{
				if(aListener != null)
					aListener.onHTTPError(result);
			}
		}).execute();
	}
	/**
	 * The response is parsed and, for each item, its id (if present) and its album's first image
	 * URL are appended. Because the two are added independently, the lists can differ in length. A
	 * null parse adds nothing, and a JSONException ends parsing but keeps what was already added.
	 */
	private static void addResult(List<String> aTracks, List<String> aImages, String aResult)
	{
		try
		{
			JSONObject json = JSON.parseObject(aResult);
			if(json == null)
				return;

			JSONArray items = json.getJSONArray("items");

			for(int i=0; i<items.size(); ++i)
			{
				JSONObject item = items.getJSONObject(i);

				if(item.containsKey("id"))
					aTracks.add(item.getString("id"));

				JSONObject album = item.getJSONObject("album");
				if(album != null)
				{
					JSONArray jArray = album.getJSONArray("images");
					if(jArray != null && jArray.size() > 0)
					{
						JSONObject image = (JSONObject) jArray.get(0);
						aImages.add(image.getString("url"));
					}
				}
			}
		}
		catch(JSONException je)
		{

		}
	}
	/**
	 * These types are used only inside this class, for the single-range requests.
	 */
	private static enum TimeRange {Short, Medium, Long};
	private interface Listener
	{
		public void HTTPResultCallback(String result);
		public void onHTTPError(String aError);
	}
}

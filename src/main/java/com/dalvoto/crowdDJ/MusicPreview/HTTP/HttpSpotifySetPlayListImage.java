/*
 * Uploads a cover image for a Spotify playlist. The image is fetched through WebImageLoader,
 * converted to JPEG, Base64-encoded and sent with a PUT to the playlist's images endpoint. The
 * AsyncTask only keeps the task alive: onPreExecute starts the fetch, and doInBackground polls
 * mAbort every 100 ms until a loader callback or the upload thread sets it. Nothing is reported
 * back to callers, and onPostExecute does nothing.
 */
package com.dalvoto.crowdDJ.MusicPreview.HTTP;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpSpotifySetPlayListImage extends AsyncTask<Object, Object, String> implements WebImageLoader.WebImageLoaderInterface
{
	private String mAccessToken;
	private String mUserID;
	private String mPlayList;
	private String mImageLocation;
	/**
	 * Every path, whether an upload, a skipped upload or a failed load, ends by setting this flag
	 * to true. That is the only way the polling loop in doInBackground stops.
	 */
	private boolean mAbort = false;

	public HttpSpotifySetPlayListImage(String aAccessToken, String aUserID, String aPlayList, String aImageLocation)
	{
		mAccessToken = aAccessToken;
		mImageLocation = aImageLocation;
		mPlayList = aPlayList;
		mUserID = aUserID;
	}

	@Override
	protected void onPreExecute()  
	{	
		retrieveImage();
	}

	// Waits until the image upload has finished or was abandoned
	@Override
	protected String doInBackground(Object... arg0) 
	{		
		while(!mAbort)
		{
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) 
			{

			}
		}
		return "Done";
	}

	private void retrieveImage()
	{
		// With no location, an empty one or the literal text "null", the task finishes at once
		// without uploading.
		if(mImageLocation == null || mImageLocation.isEmpty() || mImageLocation.equals("null"))
			mAbort = true;
		else
		{
			Log.e("Image", mImageLocation);
			WebImageLoader o = WebImageLoader.getInstance();
			// This task is passed as the loader's callback, so the result arrives in onLoadDone,
			// onImmediateFind or onFailedToLoad.
			o.getImage(mImageLocation, null, this, false, 0, mImageLocation);
		}
	}

	@Override
	public void onLoadDone(final String aImage,final Drawable aResult,final View aView)
	{
		// Only a BitmapDrawable can be compressed and uploaded; any other drawable ends the task.
		if(aResult instanceof BitmapDrawable)
		{
			// Compression and the network call run on a separate thread. The outer finally sets
			// mAbort whether the upload succeeds or throws.
			new Thread()
			{
				@Override
				public void run()
				{
					try {
						final Bitmap bitmap = convertImage(aImage, (BitmapDrawable) aResult);

						HttpParams httpParams = new BasicHttpParams();
						// The connection timeout is 2 seconds and the socket read timeout is 4
						// seconds.
						HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
						HttpConnectionParams.setSoTimeout(httpParams, 4000);
						HttpClient client = new DefaultHttpClient(httpParams);

						ByteArrayOutputStream ByteStream = null;
						String baseNightlife = "https://api.spotify.com/v1/users/" + mUserID + "/playlists/" + mPlayList + "/images";
						String output = "";
						int quality = 100;
						long newSize = 300000;

						HttpPut httpPost = new HttpPut(baseNightlife);
						httpPost.setHeader("Content-Type", "image/jpeg");
						httpPost.setHeader("Authorization", "Bearer " + mAccessToken);

						try {
							// lower the JPEG quality until the Base64 payload is small enough
							while(newSize > 256000 && quality > 50)
							{
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
								output = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
								// Base64.DEFAULT inserts line breaks, and these are removed so the
								// measured length matches the payload.
								output = output.replaceAll("\\s+","");
								newSize = output.length();

								quality -= 5;
							}

							StringEntity se = new StringEntity( output ,"UTF-8");
							httpPost.setEntity(se);

							HttpResponse response = null;
							try 
							{
								response = client.execute(httpPost);
								StatusLine statusLine = response.getStatusLine();
								Log.e("Response", statusLine.getStatusCode() + " " + statusLine.getReasonPhrase());

								// The response body is read only for 200 or 202.
								if(statusLine.getStatusCode() == HttpStatus.SC_OK || statusLine.getStatusCode() == 202)
								{
									ByteStream = new ByteArrayOutputStream(); 
									response.getEntity().writeTo(ByteStream);
								}
							}
							catch (NullPointerException ne) {
							}
							catch (IllegalStateException ise) {
							}
							catch (IOException ioe) {
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} finally {
							Utils.closeOutputStream(ByteStream);
							client.getConnectionManager().shutdown();
						}
					} finally {
						mAbort = true;
					}
				}
			}.start();
		}
		else
			mAbort = true;
	}
	/**
	 * A location containing ".jpg" is used as is. Any other image is drawn onto a white bitmap of
	 * the same size and config, so transparent pixels come out white after JPEG compression.
	 */
	private Bitmap convertImage(String aImage, BitmapDrawable aResult)
	{
		if(aImage.contains(".jpg"))
		{
			return aResult.getBitmap();
		}
		Bitmap bitmap = aResult.getBitmap();
		Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		bmOverlay.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bitmap, 0, 0, null);		
		return bmOverlay;
	}

	@Override
	public void onImmediateFind(final String aImage,final Drawable aResult,final View aView)
	{
		// An image found at once, such as from the loader's cache, takes the same upload path as a
		// finished download.
		onLoadDone(aImage, aResult, aView);
	}
	public void onFailedToLoad(String aURL)
	{
		// A failed load ends the task without an upload.
		mAbort = true;
	}

	@Override
	protected void onPostExecute(String result) 
	{
	}
}

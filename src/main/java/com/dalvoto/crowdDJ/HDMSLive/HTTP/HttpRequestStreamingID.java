/*
 * Looks up song info for a comma-separated list of file names. It splits the list into slices of
 * 250 and posts each slice on its own thread to the server's /papi/songs/info endpoint. Each
 * thread reports through response, which stores a piece tagged with the slice offset and updates
 * the progress. doInBackground waits for one piece per slice, for up to 60 seconds or until an
 * abort, then returns the pieces sorted by offset. A failed slice clears the collected pieces,
 * leaves a single "Error <status>" piece and sets the abort flag, which onPostExecute turns into
 * onHTTPError.
 */
package com.dalvoto.crowdDJ.HDMSLive.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvoto.crowdDJ.MusicPreview.HTTP.RequestPiece;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequestStreamingID extends
		AsyncTask<Object, Object, List<RequestPiece>> {

	/**
	 * Base URL with everything from the first "/api" onward removed.
	 */
	private String mUrl;
	/**
	 * Total time in milliseconds that doInBackground waits for all slices.
	 */
	private static final long gTimeOut = 60000;

	/**
	 * Number of names per request, also used to estimate progress.
	 */
	private int mLimit = 250;


	/**
	 * Shared by the worker threads; adding, clearing and sorting all lock on this list.
	 */
	private final List<RequestPiece> mResponseData = new Vector<RequestPiece>();
	private final HttpRequestStreamingIDInterface mListener;

	/**
	 * Set once any slice fails; it stops the wait loop and makes later replies be ignored.
	 */
	private boolean mAbort = false;

	private List<String> mFileNames;
	private int mListSize;

	public HttpRequestStreamingID(String url, String idlist,
			HttpRequestStreamingIDInterface listener) {

		mListener = listener;
		mUrl = url;
		if(mUrl.contains("/api")){
			mUrl = mUrl.substring(0,mUrl.indexOf("/api"));
		}
		// An empty idlist still splits into one empty name, so one request is sent.
		mFileNames = Arrays.asList(idlist.split(","));
		mListSize = mFileNames.size();
	}

	@Override
	protected List<RequestPiece> doInBackground(Object... arg0) {

		long start = System.currentTimeMillis();

		int offset = 0;
		int requests = 0;
		
		// Example: 600 names give offsets 0, 250 and 500, so three threads start and requests ends
		// at 3.
		for (offset = 0; offset < mListSize; offset += mLimit) {
			
			requests++;

			final int finalOffset = offset;

			Thread process = new Thread() {
				public void run() {

					int off = finalOffset;
					sendRequest(mLimit, off, HttpRequestStreamingID.this);
				}
			};

			process.start();

			// Spaces out the thread starts by 100 ms.
			sleep(100);
		}

		// wait until every partial request has answered,
		// stopping early on timeout or abort

		while (requests > mResponseData.size()) {

			// The timeout counts from the start of doInBackground, so it includes the staggered
			// launches; on timeout, only the pieces received so far are returned.
			if (System.currentTimeMillis() - start > gTimeOut) {
				break;
			}

			if (mAbort) {
				break;
			}

			sleep(33);
		}

		// Sorting under the lock keeps late workers from adding during the sort, and the returned
		// copy is not changed by any add that comes later.
		synchronized (mResponseData) {
			
			Collections.sort(mResponseData, new Comparator<RequestPiece>() {
				
				@Override
				public int compare(RequestPiece lhs, RequestPiece rhs) {

					if (lhs.mOffset < rhs.mOffset) {
						return -1;
					} else if (lhs.mOffset == rhs.mOffset) {
						return 0;
					}
					return 1;
				}
			});
			
			return new Vector<RequestPiece>(mResponseData);
		}
	}

	private void sleep(int millsec){
		try {
			Thread.sleep(millsec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on each worker thread with the slice's status and offset; data is the body on success
	 * or an error text.
	 */
	private void response(int status, int off, String data) {

		if (HttpRequestStreamingID.this.mAbort) {
			return;
		}

		synchronized (mResponseData) {

			if (status == HttpStatus.SC_OK) {

				mResponseData.add(new RequestPiece(off, data));
				
				if (mListener != null) {
					float complete = 1;
					// Progress is pieces times slice size over list size, capped at 1. With 600
					// names, two pieces give 500/600 ≈ 0.83 and the third gives 1.
					if (mResponseData.size() * mLimit < mListSize) {
						complete = (float) (mResponseData.size() * mLimit)
								/ (float) mListSize;
					}

					mListener.onPercentComplete(complete);
				}

			} else {
				// abort the lot things went wrong
				Log.e("Spotify", "FAILED " + status);
				// This leaves the error piece as the only entry, which onPostExecute detects at
				// index 0; the abort flag also ends the wait loop.
				mResponseData.clear();
				mResponseData.add(new RequestPiece(0, "Error " + status));
				HttpRequestStreamingID.this.mAbort = true;
			}
		}
	}

	// --------------------------------------------------------------------//
	// Posts one slice of the file name list and hands the reply to the
	// loader; a missing status line is reported as status 0
	// --------------------------------------------------------------------//

	private void sendRequest(int limit, int offset, HttpRequestStreamingID loader) {

		// local error
		String err = null;

		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 4000);

		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost request = new HttpPost(mUrl + "/papi/songs/info");
		String body;
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");

		try {

			StringBuilder filenames = new StringBuilder();

			// Joins the names from offset up to offset+limit, stopping at the end of the list, so
			// the last slice may be shorter.
			for (int i = offset; i < offset + limit && i < mFileNames.size(); ++i) {
				if (filenames.length() == 0) {
					filenames.append(mFileNames.get(i));
				} else {
					filenames.append(",");
					filenames.append(mFileNames.get(i));
				}
			}
			
			String filesstr = filenames.toString();
			
			// Wraps the joined slice in one pair of quotes unless its first name already starts,
			// or its last name already ends, with a quote. For example, a,b is sent as
			// filenames=["a,b"].
			if (!filesstr.startsWith("\""))
				filenames.insert(0, "\"");

			if (!filesstr.endsWith("\""))
				filenames.append("\"");

			body = "filenames=[" + filenames.toString() + "]";
			request.setEntity(new ByteArrayEntity(body.getBytes("UTF8")));

		} catch (UnsupportedEncodingException e) {
			err = "@$ - " + e.toString();
			body = null;
		}
		
		StatusLine status_line = null;

		if (err == null) {
			
			try {
				HttpResponse response = client.execute(request);
				status_line = response.getStatusLine();
				
				if (status_line.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream ostream = new ByteArrayOutputStream();
					response.getEntity().writeTo(ostream);
					ostream.close();
					body = ostream.toString();
				} else {
					// Any non-200 status other than 408 is described as bad credentials.
					if (status_line.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT) {
						err = "Request timed out";
					} else {
						err = "Invalid user name or password";
					}
					response.getEntity().getContent().close();
				}
			} catch (ClientProtocolException e) {
				err = "@$ - " + e.toString();
				body = null;
			} catch (IOException e) {
				err = "@$ - " + e.toString();
				body = null;
				status_line = null;
			}
		}

		// Each slice creates its own client, so its connection manager is shut down here.
		client.getConnectionManager().shutdown();
		// No status line, or a failed read of the body, is reported as status 0.
		if (loader != null) {
			// On failure the err text replaces the body, but response looks only at the status, so
			// any non-200 code, or 0, becomes an error piece.
			loader.response(status_line != null ? status_line.getStatusCode() : 0, offset, err != null ? err : body);
		}
	}

	@Override
	protected void onPostExecute(List<RequestPiece> result) {

		// A first piece whose data is exactly the "Error <status>" piece is routed to onHTTPError.
		if (result.isEmpty() || !result.get(0).mData.matches("Error \\d+")) {
			// An empty result, meaning no replies arrived before the timeout, still goes to
			// HTTPResultCallback.
			if (mListener != null) {
				mListener.HTTPResultCallback(result);
			}
		} else {
			if (mListener != null) {
				mListener.onHTTPError(result.get(0).mData);
			}
		}

	}

	@Override
	protected void onPreExecute() {
	}

	public static interface HttpRequestStreamingIDInterface {

		/**
		 * Return result
		 * 
		 * @param result
		 */
		void HTTPResultCallback(List<RequestPiece> result);

		/**
		 * error
		 * 
		 * @param message
		 */
		void onHTTPError(String message);

		/**
		 * 
		 * @param percent
		 *            fraction complete, 0 - 1
		 */
		void onPercentComplete(float percent);

	}
}

/*
 * Builds one JSON listing request in the constructor, then posts it from a background thread and
 * returns either the reply body or a short failure text. Connecting may take at most 4 s and each
 * read at most 8 s. When a listing time is saved and the in-memory listing is not empty, the
 * request carries If-Modified-Since, and a 304 answer comes back as null. onPostExecute runs on
 * the UI thread and turns null into HTTPResultRecentlyDownloaded and any other result into
 * HTTPResultCallback. The arguments passed to execute are ignored; all input comes from the
 * constructor.
 */
package com.dalvoto.crowdDJ.HDMSLive.HTTP;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Posts a request_systems/listing message to the live URL and hands back the reply text, or one of
 * the failure texts Login looks for. A null user or password leaves the session's own in the
 * message.
 */
public class HttpRequestSystemsList extends AsyncTask<String, Object, String> {

	/**
	 * May be null, in which case the result is dropped in onPostExecute.
	 */
	private final HttpAsyncInterface mListener;
	private final String mUrl;
	/**
	 * Kept so the listener can tell whether the reply answers a full or a partial listing.
	 */
	private final boolean mFullListing;
	/**
	 * Built once here so that doInBackground only has to encode and send it.
	 */
	private final String mBody;

	public HttpRequestSystemsList(String url, String user, HttpAsyncInterface listener, String password, boolean fullListing, int radius) {

		mListener = listener;
		mUrl = url;
		mFullListing = fullListing;

		JsonMessageBuilder builder = new JsonMessageBuilder("request_systems", "listing");
		if (user != null)
			builder.addActor("auth_user", user);
		if (password != null)
			builder.addActor("auth_pass", password);
		// Sent as the text "true" or "false" and not as a JSON boolean.
		builder.addTarget("full_listing", String.valueOf(fullListing));
		// -1 asks for every zone of the user, any other value only those within that many metres.
		if (radius != -1)
			builder.addTarget("radius", radius);
		// The message is fixed at construction, so later changes to the session's login don't
		// reach a request that has already been built.
		mBody = builder.buildJSon().toString();
	}

	public boolean isFullListing() {
		return mFullListing;
	}

	@Override
	protected String doInBackground(String... arg0) {

		BasicHttpParams httpParameters = new BasicHttpParams();
		// Both values are milliseconds. Running out of either gives one of the timeout exceptions,
		// which are caught below as "Request timed out".
		HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);

		HttpClient client = new DefaultHttpClient(httpParameters);

		// The client has already been created at this point, but nothing is sent for a null URL.
		if (mUrl == null)
			return "@$ - Invalid URL";

		HttpPost request = new HttpPost(mUrl);

		// While a saved full listing is held, the server may answer 304 to say it is still current.
		long lastListing = App.mApplication.getSharedPreferences("SystemsListing", Context.MODE_PRIVATE).getLong("SystemsListing", -1);
		// getLong falls back to -1 when nothing has been saved, so the header needs a real saved
		// time and an in-memory listing to fall back on when the server answers 304.
		if (lastListing > 0 && !SystemsListing.getInstance().getSystemsListing().isEmpty())
			request.setHeader("If-Modified-Since", DateUtils.formatDate(new Date(lastListing)));

		try {
			// "UTF8" is a charset alias that the platform accepts. The catch only runs if the
			// charset lookup fails.
			request.setEntity(new ByteArrayEntity(mBody.getBytes("UTF8")));
		} catch (UnsupportedEncodingException e) {
			return "@$ - " + e.toString();
		}

		HttpResponse response;
		try {
			response = client.execute(request);
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			return "Request timed out";
		} catch (ConnectException | UnknownHostException e) {
			return "Unable to connect - " + e.toString();
		} catch (ClientProtocolException e) {
			return "@$ - " + e.toString();
		} catch (IOException e) {
			// Any other I/O failure returns only the exception text, with no "@$ - " prefix.
			return e.toString();
		}

		StatusLine status = response.getStatusLine();
		try {
			// Only a 200 reply has its body read. writeTo buffers the whole entity, and
			// ByteArrayOutputStream.toString decodes it with the platform's default charset.
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream ostream = new ByteArrayOutputStream();
				response.getEntity().writeTo(ostream);
				ostream.close();
				return ostream.toString();
			}

			Log.d("httpresp", "resp code not ok " + status.getStatusCode());
			// The body of a reply that isn't 200 is closed without being read, so the connection
			// is not left holding it.
			if (response.getEntity() != null)
				response.getEntity().getContent().close();

			// null: nothing new was downloaded.
			if (status.getStatusCode() == HttpStatus.SC_NOT_MODIFIED)
				return null;
			if (status.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT)
				return "Request timed out";
			// Every status other than 200, 304 and 408 (for example 500) ends up as this text.
			return "Invalid user name or password";
		} catch (IllegalStateException | IOException e) {
			return "@$ - " + e.toString();
		} finally {
			// The finally block runs on every return inside this try, including the successful 200
			// path, so the connection manager is shut down only after the body has been copied.
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {

		// With no listener the result is dropped, including a null result.
		if (mListener == null)
			return;

		if (result == null)
			mListener.HTTPResultRecentlyDownloaded();
		else
			mListener.HTTPResultCallback(result);
	}

	/**
	 * Both methods are called on the UI thread from onPostExecute, and exactly one of them is
	 * called per request.
	 */
	public interface HttpAsyncInterface {

		/**
		 * The listing reply, or a failure text
		 */
		void HTTPResultCallback(String result);

		/**
		 * The listing held from the last download is still current
		 */
		void HTTPResultRecentlyDownloaded();
	}
}

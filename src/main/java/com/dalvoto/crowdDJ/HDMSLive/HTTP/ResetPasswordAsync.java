/*
 * Sends a forgotten_password request for one user as a JSON POST to the given URL on a background
 * thread, then passes a single result string to the listener. doInBackground returns the response
 * body on 200 and a fixed message for other statuses. Failures return error text prefixed with "@$
 * - ", except an I/O failure during execute, which returns the bare exception text. onPostExecute
 * logs the result, hides the shared connection status indicator and calls HTTPResultCallback.
 */
package com.dalvoto.crowdDJ.HDMSLive.HTTP;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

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

public class ResetPasswordAsync extends AsyncTask<Object, Object, String> {

	private final ResetPasswordAsyncInterface mListener;
	private final String mUrl;
    private HttpPost mRequest;
    private final String mBody;

	public ResetPasswordAsync(String url, String user, ResetPasswordAsyncInterface listener) {
		
		mListener = listener;
		mUrl = url;

        JsonMessageBuilder builder = new JsonMessageBuilder("request_user","forgotten_password");
        builder.addTarget("user",user);
        // The body is built once here, on the thread that creates the task.
        mBody = builder.buildJSon().toString();
	}

	@Override
	protected String doInBackground(Object... arg0) {

		// The connection timeout is 2 s and the read timeout is 4 s.
		int timeoutConnection = 2000;
		int timeoutSocket = 4000;

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);

		// A null URL returns before any request is sent.
		if (mUrl == null)
			return "@$ - Invalid URL";

		mRequest = new HttpPost(mUrl);

		try {
			mRequest.setEntity(new ByteArrayEntity(mBody.getBytes("UTF8")));
		} catch (UnsupportedEncodingException e) {
			return "@$ - " + e.toString();
		}

		HttpResponse response;
		try {
			Log.w("Request", mRequest.toString() + " " + mBody +" : "+mUrl);
			response = client.execute(mRequest);
		} catch (ClientProtocolException e) {
			return "@$ - " + e.toString();
		} catch (IOException e) {
			// Unlike the other failures, this text carries no "@$ - " prefix.
			return e.toString();
		}

		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() == HttpStatus.SC_OK) {
			
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			
			
			try {
				response.getEntity().writeTo(ostream);
			} catch (IOException e) {
				return "@$ - " + e.toString();
			}
			
			try {
				ostream.close();
			} catch (IOException e) {
				return "@$ - " + e.toString();
			}
			
			String resp = ostream.toString();
			Log.d("httpresp", "got back: "+resp);
			return resp;

		} else {
			Log.d("httpresp", "resp code not ok");
			try {
				String msg = "";
				// Any non-200 status other than 408 is reported as bad credentials.
				if (status.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT) {
					msg = "Request timed out";
				} else {
					msg = "Invalid user name or password";
				}

				// Closes the unread reply content before returning the message.
				response.getEntity().getContent().close();
				
				return msg;
				
			} catch (IllegalStateException e) {
				return "@$ - " + e.toString();
			} catch (IOException e) {
				return "@$ - " + e.toString();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {

        Log.w("Reset Password",result);

        mRequest = null;

        // Runs on the UI thread after every result, whether it succeeded or failed, so the
        // indicator is always hidden.
        ConnectionStatus.getInstance().hide();

        if(mListener != null){
            mListener.HTTPResultCallback(result);
        }

	}

	public static interface ResetPasswordAsyncInterface {

		/**
		 * send result
		 * 
		 * @param result
		 */
		void HTTPResultCallback(String result);

	}
}

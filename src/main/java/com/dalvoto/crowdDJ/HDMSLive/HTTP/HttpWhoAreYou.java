package com.dalvoto.crowdDJ.HDMSLive.HTTP;

import android.os.AsyncTask;

import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpWhoAreYou extends AsyncTask<Object, Object, String> {

	private final Listener mListener;
	private String mIPAddress;

	public interface Listener {
		void onHttpWhoAreYouCallback(String result);
		void onHttpWhoAreYouError(String errormsg);
	}

	public HttpWhoAreYou(String ipaddress, Listener listener) {
		mListener = listener;
		mIPAddress = ipaddress;
	}

	@Override
	protected String doInBackground(Object... argstext) {

		StringBuffer response = new StringBuffer();
		BufferedReader bufReader = null;
		int code = 0;
		try {
			JsonMessageBuilder builder = new JsonMessageBuilder("control","who_are_you");
			builder.addActor("auth_user","guest");
			builder.addActor("auth_pass","guest");

			URL url = new URL("https://"+mIPAddress);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// Because gzip is requested, the reply may arrive compressed and is then handled by
			// the branch below.
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("Content-Type", "application/json");
			byte[] postData = builder.toString().getBytes("UTF-8");
			OutputStream wr = conn.getOutputStream();
			wr.write(postData);
			wr.close();
			code = conn.getResponseCode();

			// Only an exact "gzip" encoding takes this branch, and it returns directly without
			// reaching the code check at the end.
			if (conn.getContentEncoding() != null && conn.getContentEncoding().equals("gzip")) {
				InputStream is = conn.getInputStream();
				GZIPInputStream gzis = new GZIPInputStream(is);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Decompresses in 16 KB chunks until the stream ends.
				byte[] buffer = new byte[16384];
				int nRead;
				while ((nRead = gzis.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, nRead);
				}
				out.flush();
				Utils.closeInputStream(gzis);
				if (code == HttpURLConnection.HTTP_OK) {
					// The bytes are converted with the platform default charset.
					return out.toString();
				}
				return "Error " + code;
			} else {
				bufReader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));

				String line;
				while ((line = bufReader.readLine()) != null) {
					// Lines are joined without their line breaks.
					response.append(line);
				}
				bufReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeReader(bufReader);
		}

		if (code == HttpURLConnection.HTTP_OK) {
			return response.toString();
		}

		return "Error " + code;
	}

	@Override
	protected void onPostExecute(String result) {

		// A reply body that itself begins with "Error" is also routed to the error callback.
		if (result == null || !result.startsWith("Error")) {
			if (mListener != null) {
				mListener.onHttpWhoAreYouCallback(result);
			}
		} else {
			if (mListener != null) {
				mListener.onHttpWhoAreYouError(result);
			}
		}
	}

	@Override
	protected void onPreExecute() {
	}
}

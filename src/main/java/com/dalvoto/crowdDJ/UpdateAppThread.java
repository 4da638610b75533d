/*
 * Downloads an app update package on a background thread and reports the outcome through a
 * listener. The constructor fixes the sources: debug mode switches to the nightly URLs, and a
 * non-null hostIP replaces both the package and version-file URLs. run() downloads only when
 * forced or when isNewer() finds a higher server version number. It then streams the body either
 * to a file under external storage (before Android 11) or into a PackageInstaller session. On a
 * full download the listener gets onAppModifiedDate and then onAppCompletion; otherwise it gets
 * only onAppCompletion, called once per run with the outcome.
 */
package com.dalvoto.crowdDJ;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateAppThread extends Thread
{

	private boolean mAlwaysUpdate = false;
	private UpdateAppThreadListener mListener;
	private String mLastModified;
	private String mFileName;

	/**
	 * Package source used only when mDirectAddress is null; the constructor replaces it in debug
	 * mode.
	 */
	private String mINet = "https://updates.example/app/crowdDJAuto.apk";
	private static final String mLocal = ":9090/android_apks/crowdDJAuto.apk";
	/**
	 * When set by the constructor, run() downloads from here instead of mINet.
	 */
	private String mDirectAddress = null;
	/**
	 * Text resource holding the server version number that isNewer() compares with the installed
	 * versionCode.
	 */
	private String mVersionFile = "https://updates.example/app/crowdDJAuto.txt";
	private static final String mLocalTxt = ":9090/android_apks/crowdDJAuto.txt";
	private PackageInstaller packageInstaller;
	/**
	 * Static, so every instance shares it and each constructor call overwrites it.
	 */
	private static String mPath;

	public UpdateAppThread(UpdateAppThreadListener listener, String lastModified,
	                       boolean always_update,
	                       String fileName, String hostIP,
	                       PackageInstaller installer) {
		if (App.mDebugMode) {
			mINet = "https://updates.example/app/crowdDJ_nightly.apk";
			mVersionFile = "https://updates.example/app/crowdDJ_nightly.txt";
		}
		mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		mListener = listener;
		mLastModified = lastModified;
		mAlwaysUpdate = always_update;
		mFileName = fileName;
		if (hostIP != null) {
			mDirectAddress = "https://" + hostIP + mLocal;
			mVersionFile = "https://" + hostIP + mLocalTxt;
		}
		packageInstaller = installer;
	}

	public void run() {
		InputStream input = null;
		OutputStream output = null;
		// Stays false unless the whole body has been copied, so skipped or failed runs still reach
		// onAppCompletion with false.
		boolean r = false;
		String fileName = null;
		PackageInstaller.Session session = null;
		try {
			URL url;
			if (mDirectAddress == null) {
				url = new URL(mINet);
			} else {
				url = new URL(mDirectAddress);
			}
			// Forcing the update skips the version-file request entirely.
			if (mAlwaysUpdate || isNewer()) {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				String date = conn.getHeaderField("Last-Modified");
				// HttpURLConnection returns -1 when the length is unknown, which is why progress
				// falls back to a byte count below.
				long contentLenght = conn.getContentLength();
				input = conn.getInputStream();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					fileName = createFile(mPath, mFileName);
					output = new BufferedOutputStream(new FileOutputStream(fileName));
				} else {
					// From Android 11 on the package is streamed straight into an install session
					fileName = null;
					ContentResolver resolver = App.mApplication.getContentResolver();
					ContentValues values = new ContentValues();
					// The millisecond prefix gives each run a distinct display name.
					values.put(MediaStore.Downloads.DISPLAY_NAME, System.currentTimeMillis() + mFileName);
					values.put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream");
					values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);
					Uri uri = resolver.insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
					// The reported name is the MediaStore entry's path, while the package bytes
					// themselves are written into the session below.
					fileName = uri.getPath();
					PackageInstaller.SessionParams params =
							new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
					int sessionId = 0;
					sessionId = packageInstaller.createSession(params);
					session = packageInstaller.openSession(sessionId);
					// The session is not committed here; it is passed to onAppCompletion.
					output = session.openWrite("package", 0, -1);
				}
				byte data[] = new byte[1024];
				int sum = 0, count;
				while ((count = input.read(data)) != -1) {
					sum += count;
					output.write(data, 0, count);
					if (contentLenght > 0) {
						// For example, 512 of 2048 bytes logs "25.00 %".
						Log.e(App.gDebugString, String.format("%.2f %%", (float) sum / contentLenght * 100));
					} else {
						Log.e(App.gDebugString, sum + "bytes");
					}
				}
				output.flush();
				Thread.sleep(200);
				if (mListener != null) {
					// The Last-Modified value is passed on only after the full body has been
					// copied.
					mListener.onAppModifiedDate(date);
				}
				r = true;
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeInputStream(input);
			Utils.closeOutputStream(output);
		}
		if (mListener != null) {
			mListener.onAppCompletion(r, fileName, session);
		}
	}

	/**
	 * Reads the whole version file, e.g. "42" plus a trailing character, and returns true only
	 * when 42 exceeds the installed versionCode. An empty body returns false.
	 */
	private boolean isNewer() {
		boolean r;
		InputStream input = null;
		try {
			URL url = new URL(mVersionFile);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// An unknown length (-1) becomes 0, so the buffer is never smaller than 16 bytes.
			int contentLength = Math.max(conn.getContentLength(), 0) + 16;
			input = conn.getInputStream();
			byte data[] = new byte[contentLength];
			int count;
			StringBuilder builder = new StringBuilder();
			while ((count = input.read(data)) != -1) {
				builder.append(new String(data, 0, count));
			}
			input.close();
			if (builder.length() == 0)
				return false;
			PackageInfo info = App.mApplication.getPackageManager().getPackageInfo(App.mApplication.getPackageName(), 0);
			int version = info.versionCode;
			// The version file ends with a trailing character that is dropped before parsing
			String serverVersion = builder.substring(0, builder.length() - 1);
			// A NumberFormatException is not caught here and propagates to run(), where the
			// download is then skipped.
			if (Integer.parseInt(serverVersion) > version) {
				r = true;
			} else {
				r = false;
			}
		} catch (PackageManager.NameNotFoundException | IOException e) {
			e.printStackTrace();
			r = false;
		} finally {
			Utils.closeInputStream(input);
		}
		return r;
	}

	/**
	 * Sends a raw HEAD request over a socket and reads header lines until the first blank line.
	 * After a status line containing "200 OK", it takes the Last-Modified value and passes it to
	 * isNewer(String).
	 */
	@SuppressWarnings("unused") private boolean isNewer(URL url) {
		String lastModified = null;
		String host = url.getHost();
		String path = url.getFile();

		Socket socket = null;
		PrintWriter writer = null;
		BufferedReader reader = null;
		int port = url.getPort();
		if (port <= 0) {
			// A URL without an explicit port gives -1, so 443 is used.
			port = 443;
		}

		try {
			socket = new Socket(host, port);

			writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
			writer.println("HEAD " + path + " HTTP/1.1");
			writer.println("Host: " + host);
			writer.println("Accept: */*");
			writer.println("User-Agent: Java");
			writer.println("");
			writer.flush();
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			boolean gotHeader = false;
			boolean getLastModified = false;
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.isEmpty())
					break;
				if (!gotHeader) {
					if (line.contains("200 OK"))
						gotHeader = true;
					continue;
				}
				if (line.contains("Last-Modified: ")) {
					// 15 is the length of "Last-Modified: ", so only the date text remains.
					lastModified = line.substring(line.indexOf("Last-Modified: ") + 15);
					getLastModified = true;
					break;
				}
			}
			if (getLastModified) {
				return isNewer(lastModified);
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (writer != null) {
				writer.close();
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}
		return false;
	}

	/**
	 * Parses both dates with the same pattern and reports whether the server date is later. If
	 * either date fails to parse, the result is true only when the stored date is empty.
	 */
	private boolean isNewer(String lastModified) {
		if (lastModified == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE,dd MMM yyyy HH:mm:ss");
		try {
			Date localDate = format.parse(mLastModified);
			Date serverDate = format.parse(lastModified);

			return serverDate.getTime() > localDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mLastModified.isEmpty();
	}

	/**
	 * Creates the directory chain and returns the file's absolute path; the file itself is created
	 * later by the FileOutputStream in run().
	 */
	private String createFile(String path, String fileName) {
		File dir = new File(path);
		dir.mkdirs();
		File file = new File(path, fileName);
		if (file.exists())
			return file.getAbsolutePath();
		file = new File(path, fileName);
		if (file.exists())
			return file.getAbsolutePath();
		file = new File(path, fileName);
		return file.getAbsolutePath();
	}

	public interface UpdateAppThreadListener
	{
		void onAppModifiedDate(String date);

		/**
		 * The session is null on the pre-Android-11 path and when no session was opened.
		 */
		void onAppCompletion(boolean result, String fileName, PackageInstaller.Session session);
	}
}

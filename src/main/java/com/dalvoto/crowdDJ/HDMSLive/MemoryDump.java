/*
 * Uploads the file at the given path as a multipart/form-data POST, run as a background thread
 * that must be started with start(). After a five-second pause the thread stops at once if the
 * file is absent. Otherwise it sends two parts: a "src" text field naming the device ID and app
 * version, and a "dump" part holding the raw file bytes. The file is deleted only when the server
 * answers with a 2xx status. Errors are logged and the thread ends.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.util.Log;

import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.VersionBuilder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MemoryDump extends Thread {

    private String mFilePath;
    private static final String mUrl = "https://crash-reports.example/papi/reporter/memdump";

    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    /**
     * Each part starts with "--" plus this boundary, and the body ends with "--" plus the boundary
     * plus "--". It must match the boundary declared in the Content-Type header, or the server
     * cannot split the parts.
     */
    private String boundary =  "-----------------------------9051914041544843365972754266";

    public MemoryDump(String path) {
        mFilePath = path;
    }

    @Override
    public void run() {
        super.run();

        try {
            // An interrupt only prints the stack trace, and the upload still goes ahead.
            Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        final File dump = new File(mFilePath);

        if (!dump.exists())
            return;

        Log.e("Dump", "Start");

        FileInputStream fileInputStream = null;
        DataOutputStream outputStream = null;

        // Gives, for example, " ( 1.2 )" when the app version is 1.2. It is appended to the src
        // field.
        String version = " ( " + VersionBuilder.getAppVersion() + " )";

        try {
            fileInputStream = new FileInputStream(dump);

            HttpURLConnection connection = (HttpURLConnection) (new URL(mUrl).openConnection());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Chunked mode sends the body in 20 KiB chunks, so no Content-Length is needed up
            // front.
            connection.setChunkedStreamingMode(1024*20);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.connect();
            outputStream = new DataOutputStream(connection.getOutputStream());

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"src\"" + lineEnd);
            outputStream.writeBytes(lineEnd);

            // The field value becomes "kiosk : UID : <device id> ( <version> )" followed by CRLF.
            StringBuilder src = new StringBuilder("kiosk : UID : " + JsonMessageBuilder.getUniqueDeviceID());
            src.append((version == null ? "" : version)).append(lineEnd);
            outputStream.writeBytes(src.toString());

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            // Sends only the last path segment as the filename, so "/sdcard/a.dmp" becomes
            // "a.dmp". With no slash, lastIndexOf gives -1, the start index is 0, and the whole
            // path is used.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"dump\"; filename=\"" + mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length()) + "\"" + lineEnd);
            outputStream.writeBytes("Content-Type: application/octet-stream" + lineEnd);
            outputStream.writeBytes(lineEnd);

            int bytesAvailable = (int) dump.length();
            // The buffer is the file length capped at 20 KiB and kept at least 1. A 5000-byte file
            // gets 5000 bytes and a 100000-byte file gets 20480. An empty file still gets a 1-byte
            // buffer.
            int bufferSize = Math.max(1, Math.min(bytesAvailable, 1024 * 20));
            byte[] buffer = new byte[bufferSize];
            int bytesRead;
            // read may return fewer bytes than the buffer holds, so only bytesRead bytes are
            // written on each pass.
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // A CRLF ends the file part, then the closing delimiter ends the multipart body.
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            outputStream.flush();
            outputStream.close();
            // Called after the body is closed, so it waits for the server's reply to the full
            // upload.
            int responseCode = connection.getResponseCode();

            connection.disconnect();

            // On any other status the file stays on disk.
            if (responseCode >= 200 && responseCode < 300)
                dump.delete();

        } catch (NullPointerException | IOException | OutOfMemoryError e) {
            Log.e("Dump", String.valueOf(e.getMessage()));
        } finally {
            // Closing here also covers exceptions thrown before the normal close of the output
            // stream.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                DataInputStream inputStream = null;
                inputStream.close();
            } catch (NullPointerException | IOException e) {

            }
        }

        Log.e("Dump", "End");
    }
}

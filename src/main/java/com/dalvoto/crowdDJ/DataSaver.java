/*
 * Saves a list of configuration lines to a text file at the external storage root and reads them
 * back. save prepares the file with createFile, then writes a "#1" header and each entry, all
 * ending in CRLF. load falls back to an older download directory when the primary file is missing,
 * and it returns every line, so the header comes back as the first element. Errors are logged and
 * swallowed: save may leave a partial file, and load returns whatever was read, which is empty if
 * the file could not be opened.
 */
package com.dalvoto.crowdDJ;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

public class DataSaver {

    private static final String gFileLocation = Environment
            .getExternalStorageDirectory() + "/";
    private static final String gOldFileLocation = "/sdcard/download/";
    private static final String gFileName = "configuration.file";
    private static final String gVersion = "#1";
    public static void save(List<String> pConfig) {

        try {
            try {
                // A failure in createFile is only logged, and the write is still attempted.
                createFile(gFileLocation, gFileName);
            } catch (IOException e) {
                Log.e("DataSaver", e.toString());
            }
            File file = new File(gFileLocation, gFileName);
            // Opening the stream creates the file or truncates an existing one.
            FileOutputStream fileOutput = new FileOutputStream(file);
            try {
                // Uses the platform default charset, and the CRLF endings are read back by
                // readLine without the line terminators.
                fileOutput.write((gVersion + "\r\n").getBytes());
                Log.e("config", gVersion);
                int counter = 0;
                while (counter < pConfig.size()) {
                    fileOutput.write((pConfig.get(counter) + "\r\n")
                                    .getBytes());
                    Log.e("config", pConfig.get(counter));
                    counter++;
                }
            } finally {
                Utils.closeOutputStream(fileOutput);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> load() {
        File file = new File(gFileLocation, gFileName);
        // The old location is tried only when no file exists at the primary one.
        if (!file.exists()) {
            file = new File(gOldFileLocation, gFileName);
        }
        // If neither file exists, the open throws FileNotFoundException, which is caught below,
        // and the empty list is returned.
        List<String> fileContents = new Vector<String>();
        try {
            FileInputStream fileInput = new FileInputStream(file);
            DataInputStream datainputstream = new DataInputStream(fileInput);
            BufferedReader bufferedreader = new BufferedReader(
                    new InputStreamReader(datainputstream));
            String line;
            while ((line = bufferedreader.readLine()) != null) {
                fileContents.add(line);
            }
            Utils.closeInputStream(datainputstream);
            Utils.closeInputStream(fileInput);
        } catch (IOException ioexception) {
            Log.e("DataSaver", ioexception.toString());
        }
        return fileContents;
    }

    private static String createFile(String pPath, String pFileName)
            throws IOException {
        File custom = new File(pPath);
        // Creates the directory tree first; the su commands are started through exec without
        // waiting for them to finish.
        custom.mkdirs();
        if (custom.exists()) {
            Runtime.getRuntime().exec(
                    new String[] { "su", "-c", "echo '#' > " + pPath });
        }

        File file = new File(pPath, pFileName);

        // Deleting any existing file means the following checks run as for a fresh file; save then
        // recreates it when it opens the output stream.
        if (file.exists()) {
            file.delete();
        }

        if (!file.exists()) {
            Runtime.getRuntime().exec(
                    new String[] { "su", "-c", "chown 777 " + pFileName });
            file = new File(pPath, pFileName);
            if (!file.exists()) {
                Runtime.getRuntime().exec(
                        new String[] { "su", "-c",
                                "echo '#' > " + pFileName });
                Runtime.getRuntime()
                        .exec(new String[] { "su", "-c",
                                "chown 777 " + pFileName });
                file = new File(pPath, pFileName);
            }
        }
        // Returns the absolute path of the target file, though save ignores the result.
        pPath = file.getAbsolutePath();

        return pPath;
    }

	/**
	 * The header string that save writes as the file's first line.
	 */
	public static String getVersion() {

        return gVersion;
	}

}

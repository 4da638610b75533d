/*
 * Records incoming and outgoing message text as lines in rotating log files on external storage.
 * Recording happens only while both App.mRecordMessages and the persisted "record" preference are
 * on. Callers queue messages in mMessages. writeToFile moves them as a batch into mStoringMessages
 * and starts a thread that appends the batch to the current file. When that save ends, it clears
 * mSaving and calls writeToFile again to drain messages that arrived meanwhile, so only one batch
 * is written at a time. The constructor publishes the instance returned by getInstance, and load
 * reads back the current file only.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.SharedPreferences;
import android.os.Environment;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Vector;

public class MessageRecorder {

    private static final String gRecordMessagesPreference = "record";
    private static final String gFileName = "message";
    private static final String gFileNameExtension = ".log";
    private static final String gFileLocation = Environment.getExternalStorageDirectory() + "/";
    private static final int gMaxNumberOfFiles = 7;
    /**
     * 10 MiB, that is 10485760 bytes.
     */
    private static final int gMaxFileSize = 1048576 * 10;

    private static MessageRecorder gInstance = null;

    /**
     * mMessages holds messages not yet handed to a writer. mStoringMessages holds the batch being
     * written, guarded by its own monitor.
     */
    private final List<MessageRecorderData> mMessages = new Vector<>();
    private final List<MessageRecorderData> mStoringMessages = new Vector<>();

    private File mFile;
    private SharedPreferences mPreferences;
    /**
     * -1 until a file is chosen. After that it is an index from 0 to 6, and the file number is
     * index + 1.
     */
    private int mCurrentFileID = -1;
    private boolean mSaving = false;
    private boolean mRecordMessages = false;

    public MessageRecorder(SharedPreferences preferences) {
        gInstance = this;

        mPreferences = preferences;
        mRecordMessages = mPreferences.getBoolean(gRecordMessagesPreference, false);
        mFile = getNextFile();
    }

    public static MessageRecorder getInstance() {
        return gInstance;
    }

    private File getNextFile() {
        // On the first call, picks the first of message1.log to message7.log that is missing or
        // under 10 MiB and appends to it. For example, if message1 is full and message2 holds 4
        // MiB, message2 is chosen with index 1.
        if (mCurrentFileID == -1) {
            for (int i = 0; i < gMaxNumberOfFiles; i++) {
                mCurrentFileID = i;
                File file = new File(gFileLocation, gFileName + (i + 1) + gFileNameExtension);
                if (!file.exists() || file.length() < gMaxFileSize)
                    return file;
            }
        }
        // If all seven files are full, the scan leaves the index at 6, which wraps to 0, so
        // message1.log is deleted and restarted. Each later rotation moves to the next index
        // modulo 7 and deletes that file.
        mCurrentFileID = (mCurrentFileID + 1) % gMaxNumberOfFiles;
        int nextID = mCurrentFileID + 1;
        File file = new File(gFileLocation, gFileName + nextID + gFileNameExtension);
        if (file.exists())
            file.delete();
        file = new File(gFileLocation, gFileName + nextID + gFileNameExtension);
        return file;
    }

    private void save(final List<MessageRecorderData> messages) {
        FileOutputStream stream = null;
        OutputStreamWriter writer = null;
        try {
            // Opens in append mode, so batches add to the existing content.
            stream = new FileOutputStream(mFile, true);
            writer = new OutputStreamWriter(stream);
            for (MessageRecorderData d : messages) {
                writer.write(d.toString());
            }
            writer.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            Utils.closeOutputStream(writer);
            Utils.closeOutputStream(stream);
        }

        // Size is checked only after a whole batch is written, so a file can pass 10 MiB by up to
        // one batch.
        if (mFile.length() >= gMaxFileSize)
            mFile = getNextFile();

        // mSaving is cleared under the same lock that writeToFile checks. The call that follows
        // starts the next batch if messages were queued during this save.
        synchronized (mMessages) {
            mSaving = false;
            writeToFile();
        }
    }

    public List<MessageRecorderData> load() {
        // Returns null when recording is off or the current file does not exist. Rotated files are
        // not read.
        if (!App.mRecordMessages || !mRecordMessages || !mFile.exists())
            return null;

        List<MessageRecorderData> messageRecorderDataList = new Vector<>();
        FileInputStream stream = null;
        DataInputStream in = null;
        try {
            stream = new FileInputStream(mFile);
            in = new DataInputStream(stream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // readLine strips the CRLF that MessageRecorderData.toString adds.
                MessageRecorderData d = new MessageRecorderData(strLine);
                messageRecorderDataList.add(d);
            }
        } catch (IOException e) {

        } finally {
            Utils.closeInputStream(in);
            Utils.closeInputStream(stream);
        }
        return messageRecorderDataList;
    }

    void saveIncomingMessage(String message, boolean compressed) {
        if (!App.mRecordMessages || !mRecordMessages)
            return;
        synchronized (mMessages) {
            mMessages.add(new MessageRecorderData(compressed, true, message));
        }
        writeToFile();
    }

    void saveOutgoingMessage(String message, boolean compressed) {
        if (!App.mRecordMessages || !mRecordMessages)
            return;
        synchronized (mMessages) {
            mMessages.add(new MessageRecorderData(compressed, false, message));
        }
        writeToFile();
    }

    private void writeToFile() {
        synchronized (mMessages) {
            // While a save is running, new messages wait in mMessages until that save calls back
            // here.
            if (mSaving || mMessages.isEmpty())
                return;

            mSaving = true;
            synchronized (mStoringMessages) {
                mStoringMessages.clear();
                // Copying and clearing under both locks moves each message exactly once between
                // the lists.
                mStoringMessages.addAll(mMessages);
                mMessages.clear();
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mStoringMessages) {
                    save(mStoringMessages);
                }
            }
        }).start();
    }

    /**
     * Reflects only the stored preference, not App.mRecordMessages.
     */
    public boolean canRecordMessages() {
        return mRecordMessages;
    }

    /**
     * The value is persisted with apply, and the constructor reads it back on the next start.
     */
    public void setRecordMessages(boolean record) {
        mRecordMessages = record;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(gRecordMessagesPreference, mRecordMessages);
        editor.apply();
    }

}

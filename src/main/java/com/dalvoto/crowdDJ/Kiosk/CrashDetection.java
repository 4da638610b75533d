/*
 * Records a heartbeat in kiosk builds: the current time in epoch milliseconds is written to
 * message.file at the root of external storage, at most once per 60 s. onMessageReceived writes
 * and then starts a pause timer, and calls made while that timer runs are ignored. autoKeepAlive
 * drives onMessageReceived every 30 s from a chain of self-restarting timers until
 * stopAutoKeepAlive is called.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.os.CountDownTimer;
import android.os.Environment;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CrashDetection {

    /**
     * Eagerly created singleton shared by all callers.
     */
    private static final CrashDetection mInstance = new CrashDetection();
    public static CrashDetection getInstance()
    {
        return mInstance;
    }

    /**
     * Non-null while a 60 s write pause is running.
     */
    private CountDownTimer mPauseTimer = null;
    private CountDownTimer mAutoAliveTimer = null;

    public void autoKeepAlive()
    {
        // Lasts 60 s and ticks every 30 s; each tick tries a write, and onFinish starts a fresh
        // timer, so the chain runs until stopAutoKeepAlive.
        mAutoAliveTimer = new CountDownTimer(gWriteTime,gWriteTime /2)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                onMessageReceived();
            }

            @Override
            public void onFinish()
            {
                autoKeepAlive();
            }
        }.start();
    }

    public void stopAutoKeepAlive()
    {
        if (mAutoAliveTimer != null)
        {
            mAutoAliveTimer.cancel();
        }
        // Cleared even when no timer was running.
        mAutoAliveTimer = null;
    }

    public void onMessageReceived()
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        // With no pause timer the write happens and the 60 s pause begins; e.g. calls at 0 s and
        // 20 s give one write, and a call at 61 s gives another.
        if (mPauseTimer == null)
        {
            writeToDisk();
            startTimer();
        }
    }

    private void startTimer()
    {
        // The tick interval equals the total length, so only onFinish matters.
        mPauseTimer = new CountDownTimer(gWriteTime,gWriteTime)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Ignore
            }

            @Override
            public void onFinish()
            {
                // Reopens the write window for the next onMessageReceived.
                mPauseTimer = null;
            }
        };

        mPauseTimer.start();
    }

    private static final String gFileLocation = Environment.getExternalStorageDirectory() + "/";
    private static final String gFileName = "message.file";

    private static final int gWriteTime = 60000;

    private void writeToDisk()
    {
        // The file work runs on a new background thread, so the caller never blocks on disk or
        // shell commands.
        Thread mThread = new Thread()
        {
            @Override
            public void run()
            {
                createFile(gFileLocation, gFileName);

                File file = new File(gFileLocation, gFileName);

                FileOutputStream fileOutputStream = null;

                try
                {
                    fileOutputStream = new FileOutputStream(file);
                    // FileOutputStream truncates, so the file only ever holds the latest timestamp
                    // as decimal text.
                    String data = System.currentTimeMillis() + "";
                    fileOutputStream.write(data.getBytes());
                }
                catch (IOException e)
                {
                    // do nothing
                }
                finally
                {
                    // Runs whether or not the write failed.
                    Utils.closeOutputStream(fileOutputStream);
                }
            }
        };

        mThread.start();
    }

    /**
     * Creates the folder, starts several su shell commands and deletes any existing file, then
     * returns the absolute path, or "" on IOException. Runtime.exec only starts each process, and
     * none of them is waited on.
     */
    private static String createFile(String folderLocation, String fileName)
    {
        try
        {
            File folder = new File(folderLocation);
            folder.mkdirs();

            if (folder.exists())
            {
                Runtime.getRuntime().exec(new String[]{"su", "-c", "echo '#' > " + folderLocation});
            }

            File file = new File(folderLocation, fileName);
            if (file.exists())
            {
                file.delete();
            }

            if (!file.exists())
            {
                Runtime.getRuntime().exec(new String[]{"su", "-c", "chown 777 " + fileName});
                file = new File(folderLocation, fileName);

                if (!file.exists())
                {
                    Runtime.getRuntime().exec(new String[]{"su", "-c", "echo '#' > " + fileName});
                    Runtime.getRuntime().exec(new String[]{"su", "-c", "chown 777 " + fileName});
                    file = new File(folderLocation, fileName);
                }
            }
            return file.getAbsolutePath();
        }
        catch (IOException ignored)
        {
            //do nothing
        }

        return "";
    }
}

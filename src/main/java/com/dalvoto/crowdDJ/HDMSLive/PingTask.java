/*
 * Pings a single address once on its own thread through an su shell and passes "Success" or "Doh"
 * to the listener, on this thread. The ping command is written to the shell, the shell's input is
 * closed, and its output is searched for the summary line for up to five seconds. If starting or
 * writing to the shell fails, the task retries every two seconds and after five failures stops
 * without calling the listener. cancel only clears mRunning, which is checked between output lines
 * and between retries.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.util.Log;

import com.dalvoto.crowdDJ.App;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingTask extends Thread {
    private String mIPAddress = null;
    private boolean mRunning = false;
    private PingTaskInterface mListener = null;
    private Process mProcess = null;
    private int mSleepCount = 0;

    public interface PingTaskInterface {
        void onPingTaskFinish(String aResults);
    }

    public PingTask(String aIPAddress) {
        mIPAddress = aIPAddress;
    }

    public void setListener(PingTaskInterface aListener) {
        mListener = aListener;
    }

    public void cancel() {
        mRunning = false;
    }

    @Override
    public void run() {

        mSleepCount = 0;
        mRunning = true;

        while (mRunning) {
            try {
                Log.e(App.gDebugString, "Ping Start");
                mProcess = Runtime.getRuntime().exec("su");

                DataOutputStream stdin = new DataOutputStream(mProcess.getOutputStream());
                InputStreamReader stdout = new InputStreamReader(mProcess.getInputStream());
                BufferedReader reader = new BufferedReader(stdout);

                // Quote the address so the shell treats it as a single argument.
                String address = String.valueOf(mIPAddress).replace("'", "'\\''");
                // Five echo requests with a five second deadline; closing stdin afterwards lets
                // the shell exit once the command finishes.
                stdin.writeBytes("/system/bin/ping -c 5 -w 5 '" + address + "'\n");

                stdin.flush();
                stdin.close();

                boolean responded = false;
                long startTime = System.currentTimeMillis();
                String buffer;

                // The five second limit and mRunning are checked only when a line arrives; empty
                // lines are skipped.
                while ((buffer = reader.readLine()) != null && ((System.currentTimeMillis() - startTime) < 5000) && mRunning) {
                    if (!buffer.isEmpty()) {
                        // Success needs a summary line with at least one reply: "5 packets
                        // transmitted, 0 received" fails, and so does any line that mentions
                        // errors.
                        if (buffer.contains("packets transmitted") && !buffer.contains("errors") && !buffer.contains(" 0 received")) {
                            responded = true;
                            break;
                        }
                    }
                }

                stdin.close();
                stdout.close();

                String results = "Doh";
                if (responded) {
                    results = "Success";
                }

                if (mListener != null) {
                    mListener.onPingTaskFinish(results);
                }
                Log.e(App.gDebugString, "Ping End");
                // One finished attempt ends the loop, whatever its result.
                mRunning = false;
            } catch (IOException e) {
                ++mSleepCount;
                Log.e("PingTask", e.toString());

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // After the fifth failed attempt mSleepCount is 5, and the loop stops without any
                // call to the listener.
                if (mSleepCount > 4) {
                    mRunning = false;
                }
            }
        }

        // The shell is destroyed whether the attempt succeeded, failed or was cancelled.
        if (mProcess != null) {
            mProcess.destroy();
        }
        mProcess = null;
    }
}

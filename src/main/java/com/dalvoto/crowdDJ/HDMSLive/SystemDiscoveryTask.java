/*
 * Probes a list of systems over WebSockets to find which ones answer on the local network,
 * reporting each system code to a listener as a success or failure and then signalling completion.
 * The constructor counts the codes to test. run() registers with the kiosk activity and opens one
 * socket per code, except for codes the session already marks as DNS. It throttles how many
 * sockets are open at once and then runs a Looper until the task ends. On connect a who_are_you
 * request is sent, and a matching who_i_am within 15 seconds counts as a success. Every outcome
 * goes through onCompleted, which counts results and finishes once all codes are resolved or a
 * 60-second idle timer fires; cancel() stops everything early.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.MachineSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SystemDiscoveryTask extends Thread implements WebSocketClass.WebSocketListener
{
    /**
     * Static, so every new task overwrites it for all tasks: 100 concurrent probes with an
     * Ethernet connection, otherwise 8.
     */
    private static int mMaxConnections = 8;
    /**
     * Milliseconds a connected system has to answer who_are_you before it counts as failed.
     */
    private static int gMaxWaitTime = 15000;

    public interface SystemDiscoveryTaskListener
    {
        public void onSuccess(final String inSystem);
        public void onFail(final String inSystem);

        public void onCompleted();
    }

    private final List<SystemJSON> mSystemJSONs;
    /**
     * In-flight probes keyed by system code. An entry lives from socket creation until success,
     * failure or cancel, and its presence is what lets each result be counted once.
     */
    private final HashMap<String, Data> mConnections = new HashMap<>();
    private SystemDiscoveryTaskListener mListener;
    private CountDownTimer mNothingHappeningTimer;

    private long mStart = 0;
    /**
     * Number of system codes to test and number already resolved; discovery ends when mTested
     * reaches mUniqueIDs.
     */
    private int mUniqueIDs = 0;
    private int mTested = 0;
    private boolean mCancel = false;
    private boolean mClearStatus = true;
    /**
     * Volatile because cancel() may quit the loop from a thread other than the one running run().
     */
    private volatile Looper mLooper;

    /**
     * Only adjacent duplicate codes are collapsed, so the codes A, A, B, A count as 3. run() skips
     * the same adjacent duplicates, which keeps the two counts in step.
     */
    public SystemDiscoveryTask(List<SystemJSON> inSystemJSONs)
    {
        mSystemJSONs = new Vector<>(inSystemJSONs);
        mUniqueIDs = 0;
        String Last = "";
        for (SystemJSON aSystem : mSystemJSONs)
        {
            String aUniqueID = aSystem.getSystem_code();
            if(Last.equals(aUniqueID))
                continue;

            mUniqueIDs++;
            Last = aUniqueID;
        }

        if(MachineSettings.getInstance().hasEtherNetConnection())
        {
            mMaxConnections = 100;
        }
        else
        {
            mMaxConnections = 8;
        }
    }

    public void setClearStatus(boolean inClearStatus)
    {
        mClearStatus = inClearStatus;
    }

    /**
     * Per-system probe state: its socket and, once connected, its reply timer.
     */
    private class Data
    {
        public WebSocketClass mWebSocket;
        public CountDownTimer mTimer;
        public Data(WebSocketClass inWebSocketClass)
        {
            mWebSocket = inWebSocketClass;
        }
    }

    @Override
    public void run()
    {
        // If the kiosk activity refuses to register this task, it finishes at once. The counters
        // are zeroed, so the single onCompleted call makes mTested 1, which is not below 0, and
        // completion is reported.
        if(App.getMainActivity() instanceof KioskMainActivity)
        {
            KioskMainActivity anActivity = (KioskMainActivity) App.getMainActivity();
            if (!anActivity.setDiscoveryTask(this))
            {
                mTested = 0;
                mUniqueIDs = 0;
                onCompleted();
                return;
            }
        }

        mStart = System.currentTimeMillis();

        if(mClearStatus)
            HDMSLiveSession.getInstance().clearSystemNetworkStatus();

        // The Looper must be prepared before startTimer, because CountDownTimer delivers its
        // callbacks through a Handler bound to the creating thread's Looper.
        Looper.prepare();
        mLooper = Looper.myLooper();

        String Last = "";
        for (SystemJSON aSystem : mSystemJSONs)
        {
            if(mCancel)
                break;

            String aUniqueID = aSystem.getSystem_code();
            if(Last.equals(aUniqueID))
                continue;

            // Systems already known as DNS count as successes without opening a socket.
            if(HDMSLiveSession.getInstance().getSystemStatus(aUniqueID) == HDMSLiveSession.NetworkStatus.DNS)
            {
                if (mListener != null)
                {
                    mListener.onSuccess(aUniqueID);
                }

                onCompleted();
                Last = aUniqueID;
                continue;
            }

            WebSocketClass ws = new WebSocketClass(false);
            ws.setName(aUniqueID);
            // The entry is added before connecting so that callbacks arriving right away can find
            // it.
            synchronized (mConnections)
            {
                mConnections.put(aUniqueID, new Data(ws));
            }
            ws.bindListener(App.getMainActivity(), this);
            ws.connect_ws("ws://" + aSystem.getLocal_ip() + ":"  + HDMSLiveSession.getInstance().getPort() + "/hl/websocket", App.getMainActivity(), false);
            // Each new probe restarts the 60-second idle timer, so it only fires after a minute in
            // which no probe was started.
            startTimer();

            // limit how many connects we are trying at once
            do
            {
                try
                {
                    Thread.sleep(33);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    break;
                }

            } while (mConnections.size() > mMaxConnections);

            Last = aUniqueID;
        }

        // Runs this thread's message loop so the idle timer can fire, until onCompleted or cancel
        // quits it; skipped if everything was already resolved during the loop above.
        if(!mCancel && mTested < mUniqueIDs)
            Looper.loop();
    }

    private void startTimer()
    {
        cancelTimer();

        mNothingHappeningTimer = new CountDownTimer(60000, 60000)
        {

            public void onTick(long l)
            {

            }

            public void onFinish()
            {
                // Forcing mTested to the total makes the next increment pass it, so onCompleted
                // finishes the task; with 4 systems, mTested ends at 5.
                mNothingHappeningTimer = null;
                mTested = mUniqueIDs;
                onCompleted();
            }
        }.start();
    }

    /**
     * Called once per resolved system. With 3 systems, the first two calls return early. The third
     * unregisters from the kiosk activity, notifies the listener, stops the idle timer, quits the
     * Looper and logs the elapsed time.
     */
    private void onCompleted()
    {
        mTested++;
        if(mTested < mUniqueIDs)
            return;

        if(App.getMainActivity() instanceof KioskMainActivity)
        {
            KioskMainActivity anActivity = (KioskMainActivity) App.getMainActivity();
            anActivity.clearDiscoveryTask(this);
        }

        if(mListener != null)
            mListener.onCompleted();

        cancelTimer();

        if(mLooper != null)
            mLooper.quit();

        Log.e("SystemDiscoveryTask", "Time " + (System.currentTimeMillis() - mStart));
    }

    private void cancelTimer()
    {
        if(mNothingHappeningTimer != null)
        {
            mNothingHappeningTimer.cancel();
        }

        mNothingHappeningTimer = null;
    }

    @Override
    public void onMessage(String inMessage, WebSocketClass inWebSocketClass)
    {
        Log.e("onMessage", inWebSocketClass.getName() + " : " + inMessage);

        // Every parsed message closes the probe's socket, but only who_i_am and error change the
        // outcome; JSON that cannot be parsed counts as a failure.
        try
        {
            JSONObject jObject = JSON.parseObject(inMessage);
            String event = jObject.getJSONObject("verb").getString("event");

            if (event.equals("who_i_am"))
            {
                String SystemID = jObject.getJSONObject("actor").getString("system");
                // The reply must name the system code this socket was opened for, which is also
                // the request_id sent in onConnect.
                if (SystemID == null || !SystemID.equals(inWebSocketClass.getName()))
                {
                    // something is wrong this system id does not match our request
                    failedConnection(inWebSocketClass);
                }
                else
                {
                    // the system answered, stop tracking this connection
                    synchronized (mConnections)
                    {
                        Data aToClose = mConnections.get(inWebSocketClass.getName());
                        if(aToClose.mTimer != null)
                            aToClose.mTimer.cancel();

                        // With the entry removed, any later disconnect or error on this socket
                        // finds nothing in failedConnection and is not counted again.
                        mConnections.remove(inWebSocketClass.getName());
                    }

                    if (mListener != null)
                    {
                        mListener.onSuccess(inWebSocketClass.getName());
                    }

                    onCompleted();
                }
            }
            else
            {
                if (event.equals("error"))
                {
                    failedConnection(inWebSocketClass);
                }
            }

            // got a response so now we can close the socket
            try
            {
                inWebSocketClass.onDestroy();
            }
            catch (NullPointerException e)
            {

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            failedConnection(inWebSocketClass);
        }
    }

    @Override
    public void onConnect(boolean successful, final WebSocketClass socket)
    {
        // A failed connect sends nothing and starts no reply timer.
        if (!successful)
        {
            return;
        }

        // The who_are_you request uses guest credentials and carries the system code as
        // request_id; the write is posted to the shared runnable handler.
        final JsonMessageBuilder message = new JsonMessageBuilder("control", "who_are_you");
        message.addActor("auth_user", "guest");
        message.addActor("auth_pass", "guest");
        message.addActor("request_id", socket.getName());
        App.getRunnableHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                socket.write_ws(message.buildJSon());
            }
        });

        final Data aData = mConnections.get(socket.getName());
        if(aData != null)
        {
            // If no who_i_am arrives within gMaxWaitTime, the socket is closed and the system is
            // reported as failed.
            aData.mTimer = new CountDownTimer(gMaxWaitTime, gMaxWaitTime)
            {

                @Override
                public void onTick(long millisUntilFinished)
                {

                }

                @Override
                public void onFinish()
                {
                    Log.w("Boom", "Baby " + socket.getName());
                    aData.mWebSocket.onDestroy();
                    aData.mTimer = null;
                    failedConnection(aData.mWebSocket);
                }
            }.start();
        }
    }

    @Override
    public void onDisconnect(int code, String reason, WebSocketClass inWebSocketClass)
    {
        failedConnection(inWebSocketClass);
    }

    @Override
    public void onError(String inError, WebSocketClass inWebSocketClass)
    {
        failedConnection(inWebSocketClass);
    }

    @Override
    public void onTimerOut(String inError, WebSocketClass inWebSocketClass)
    {
        failedConnection(inWebSocketClass);
    }

    /**
     * Acts only while the system is still tracked, so several failure callbacks for one socket
     * produce one onFail and one onCompleted.
     */
    private void failedConnection(WebSocketClass inWebSocketClass)
    {
        if(mConnections.containsKey(inWebSocketClass.getName()))
        {
            synchronized (mConnections)
            {
                Data aToClose = mConnections.get(inWebSocketClass.getName());
                if(aToClose.mTimer != null)
                    aToClose.mTimer.cancel();

                mConnections.remove(inWebSocketClass.getName());
                inWebSocketClass.onDestroy();
            }

            if (mListener != null)
            {
                mListener.onFail(inWebSocketClass.getName());
            }

            onCompleted();
        }
    }

    @Override
    public Context getContext()
    {
        return App.getMainActivity();
    }

    @Override
    public Handler getRunHandler()
    {
        return App.getRunnableHandler();
    }

    public void setListener(SystemDiscoveryTaskListener inListener)
    {
        mListener = inListener;
    }

    /**
     * Stops run() from opening more sockets, ends the Looper, closes every open probe and notifies
     * the listener directly. onCompleted is not called, so mTested keeps its value.
     */
    public void cancel()
    {
        mCancel = true;
        cancelTimer();
        if(mLooper != null)
            mLooper.quit();

        synchronized (mConnections)
        {
            for (Map.Entry<String, Data> entry : mConnections.entrySet())
            {
                Data aToClose = entry.getValue();

                if(aToClose.mTimer != null)
                    aToClose.mTimer.cancel();

                try
                {
                    aToClose.mWebSocket.onDestroy();
                } catch (NullPointerException _ignore){}
            }

            mConnections.clear();

            if (mListener != null)
            {
                mListener.onCompleted();
            }
        }

        if(App.getMainActivity() instanceof KioskMainActivity)
        {
            KioskMainActivity anActivity = (KioskMainActivity) App.getMainActivity();
            anActivity.clearDiscoveryTask(this);
        }
    }

    /**
     * Count of distinct system codes. Together with getTestedSystemsCount it gives discovery
     * progress, although the tested count can end one higher after the idle timer fires.
     */
    public int getSystemCount()
    {
        return mUniqueIDs;
    }

    public int getTestedSystemsCount()
    {
        return mTested;
    }
}

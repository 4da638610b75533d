/*
 * Scans one block of 256 local addresses for hosts that accept a WebSocket on the session port and
 * answer a who_are_you handshake, then steps each responding host through zones 1 to 3. run keeps
 * up to mMaxConnections probes open at once, and each probe is registered in mConnections with a
 * 15 second CountDownTimer. Socket callbacks, timer expiry and message replies all end in
 * failedConnection or processMessage, which remove the entry and call onCompleted. onCompleted
 * counts finished probes against mConnectionCount, and the last one reports completion and
 * releases the kiosk activity. mConnections is reached from the scanning thread, the main-looper
 * timers and callbacks, so it is guarded by its own lock.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

// Can only have mMaxConnections running at a time.
public class NetworkDiscoveryTask extends Thread implements WebSocketClass.WebSocketListener {
    /**
     * Network prefix up to and including the second dot; setIPAddress replaces it, and run appends
     * mSubNet and the host number to it.
     */
    private String mIPStart = "192.168.";

    /**
     * Third octet to scan; the outer loop in run covers only this one value.
     */
    private int mSubNet = 0;
    /**
     * Host number the scan starts from; run wraps past 255 back to 0, so all 256 hosts are still
     * covered.
     */
    private int mComputer = 0;

    /**
     * Set when the scan starts and used only to log the elapsed time on completion.
     */
    private long mStart = 0;

    /**
     * Number of completions onCompleted waits for: one per scanned host, plus one for each extra
     * zone request that processMessage sends.
     */
    private int mConnectionCount = 256;
    /**
     * Completions counted so far by onCompleted; completion is reported when this equals
     * mConnectionCount.
     */
    private int mTested = 0;

    /**
     * Once cancelTests sets this, the scan loop and connect stop, and listener reports are
     * suppressed except the one that cancelTests sends itself.
     */
    private boolean mCancel = false;
    /**
     * Handler on the main looper, created in run before any probe is added; addConnection uses it
     * to start each timeout timer there.
     */
    private Handler mHandler = null;

    /**
     * Limit on pending probes; run waits until mConnections holds fewer than this before it tries
     * the next address.
     */
    private final int mMaxConnections = 15;
    /**
     * Pending probes keyed by the IP address string, which is also the socket name, so callbacks
     * find their entry with aSocket.getName(). A key exists only while its probe is unanswered.
     */
    private final HashMap<String, Data> mConnections = new HashMap<>();


    // Interfaces
    public interface NetworkDiscoveryTaskListener {
        /**
         * Called once for each zone that answers, so one host can be reported up to three times,
         * with zones 1, 2 and 3.
         */
        void onSuccessND(String aIPAddress, String systemID, int aZone, String domain);

        /**
         * Called for every probe that times out, errors or disconnects, including a later zone
         * request on a host that was already reported.
         */
        void onFailND(String aIPAddress);

        /**
         * Receives false when all probes finish normally, or the aManual value passed to
         * cancelTests.
         */
        void onCompletedND(boolean cancelled);
    }

    /**
     * Null until setListener is called; while it is null, every report is skipped.
     */
    private NetworkDiscoveryTaskListener mListener;

    public NetworkDiscoveryTask() {
        Log.e("NetworkDiscoveryTask", "############################################# Started");
    }

    @Override
    public void run() {
        if (App.getMainActivity() instanceof KioskMainActivity) {
            // Grab the attention of the Main Activity
            if (!((KioskMainActivity)App.getMainActivity()).setDiscoveryTask(this)) {
                // The kiosk activity refused the task: with one completion expected and none
                // counted, the single onCompleted call below finishes it at once.
                mTested = 0;
                mConnectionCount = 1;

                onCompleted();
                return;
            }
        }

        Looper.prepare();
        // The handler is bound to the main looper, not this thread's, so the timeout timers
        // created by connect are started and tick on the main thread.
        mHandler = new Handler(Looper.getMainLooper());

        mConnectionCount = 256;
        mStart = System.currentTimeMillis();

        String ipStart = mIPStart;

        // Start testing from here.
        for (int subNet = mSubNet; subNet < (mSubNet + 1); ++subNet) {
            if (mCancel) {
                break;
            }

            for (int ip = 0; ip < 256; ++ip) {
                if (mCancel) {
                    break;
                }

                // The modulo wraps the host number, so starting at mComputer still visits each of
                // the 256 values exactly once.
                String address = ipStart + subNet + "." + ((mComputer + ip) % 256); //e.g. 192.168.1.xxx

                connect(address, 1);

                // Polls every 33 ms until a slot is free. An interrupt ends the wait early, and
                // the next address is then tried even if the limit is reached.
                while (true) {
                    try {
                        Thread.sleep(33);
                        int count = mConnections.size();

                        if (count < mMaxConnections) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Registers the probe and its timeout before the socket opens, so an early callback finds its
     * entry. The reply then arrives through onConnect and onMessage, and the zone is kept only in
     * the Data record.
     */
    private void connect(String aIPAddress, int aZone) {
        if (mCancel) {
            return;
        }

        WebSocketClass ws = new WebSocketClass(false);
        ws.setName(aIPAddress);
        ws.bindListener(App.getMainActivity(), this);
        addConnection(aIPAddress, aZone, ws);

        // Plain ws on the session's configured port, at the /hl/websocket path.
        ws.connect_ws("ws://" + aIPAddress + ":" + HDMSLiveSession.getInstance().getPort() + "/hl/websocket", App.getMainActivity(), false);
        // Hope for callbacks
    }

    /**
     * True while a probe for that address is still pending.
     */
    private boolean isConnectionAdded(String aID) {
        synchronized (mConnections) {
            Data data = mConnections.get(aID);

            if (data != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates or replaces the entry for this address with a fresh 15 second timeout that ticks
     * every 1.5 s; on expiry the socket is destroyed and the probe counted as failed.
     * processMessage calls this again so each zone request gets its own timeout.
     */
    private void addConnection(final String aIPAddress, int aZone, WebSocketClass aSocket) {
        synchronized (mConnections) {
            final Data data = new Data(aSocket, aZone);
            data.mTimer = new CountDownTimer(15000, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e(App.gDebugString, millisUntilFinished + "");
                }

                @Override
                public void onFinish() {
                    Log.w("Boom", "Baby " + aIPAddress);
                    // The socket is destroyed before failedConnection runs. If that destruction
                    // triggers onDisconnect first, the entry is already gone and this call does
                    // nothing, so the probe is still counted once.
                    data.mConnection.onDestroy();
                    data.mTimer = null;
                    failedConnection(data.mConnection);
                }
            };

            mConnections.put(aIPAddress, data);

            // The timer is started on the main looper rather than here; through the weak
            // reference, the start is skipped if the timer can no longer be reached.
            mHandler.post(new Runnable() {
                WeakReference<CountDownTimer> mTimer = new WeakReference<>(data.mTimer);
                @Override
                public void run() {
                    if (mTimer != null && mTimer.get() != null) {
                        mTimer.get().start();
                    }
                }
            });

            Log.e(App.gDebugString, "Added " + aIPAddress + " (" + aZone + "): " + mConnections.size());
        }
    }

    /**
     * Called once per finished probe. Only the call that brings mTested up to mConnectionCount
     * does the completion work, so raising mConnectionCount holds completion back.
     */
    private void onCompleted() {
        ++mTested;

        if (mTested != mConnectionCount) {
            return;
        }

        if (App.getMainActivity() instanceof KioskMainActivity) {
            ((KioskMainActivity)App.getMainActivity()).clearDiscoveryTask(this);
        }

        // A cancelled task has already reported through cancelTests, so it is not reported again
        // here.
        if (mListener != null && mCancel == false) {
            mListener.onCompletedND(false);
        }

        long end = System.currentTimeMillis();
        Log.e(App.gDebugString, "Time " + (end - mStart));
    }

    // WebSocketClass.WebSocketListener

    @Override
    public void onMessage(String aMessage, WebSocketClass aSocket) {

        Log.e(App.gDebugString, "onMessage " + aSocket.getName() + ":" + aMessage);

        try {
            JSONObject jsonMessage = JSON.parseObject(aMessage);

            JSONObject aVerb = jsonMessage.getJSONObject("verb");
            String aEvent = aVerb.getString("event");

            // Handshake replies and zone changes go to processMessage, and an error event fails
            // and closes the probe. Any other event is ignored and leaves its timeout running.
            if (aEvent.equals("who_i_am") || aEvent.equals("selection_set")) {
                processMessage(aSocket, jsonMessage);
            } else if (aEvent.equals("error")) {
                failedConnection(aSocket);

                aSocket.onDestroy();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reported system code, clears the pending entry and reports success for the
     * current zone. Below zone 3 it keeps the socket, registers it again at the next zone and asks
     * for that zone; the selection_set reply comes back here. Example: a host that answers at zone
     * 1 yields successes for zones 1, 2 and 3 and adds 2 to mConnectionCount, which matches its
     * three onCompleted calls.
     */
    private void processMessage(final WebSocketClass aSocket, JSONObject jsonMessage) throws JSONException {
        String systemID = jsonMessage.getJSONObject("actor").getString("system");

        final Data data;

        synchronized (mConnections) {
            data = mConnections.get(aSocket.getName());

            // A reply for an address that is no longer pending, for example after a timeout or
            // cancel, is ignored and not counted.
            if (data == null) {
                return;
            }

            // A null system code keeps the value stored for an earlier zone, so later zone
            // requests reuse it.
            if (systemID != null) {
                data.mSystemCode = systemID;
            }

            removeConnection(aSocket);
        }

        if (mListener != null && mCancel == false) {
            mListener.onSuccessND(aSocket.getName(), data.mSystemCode, data.mZone, aSocket.getDomain());
        }

        if (data.mZone < 3) {
            // Move over to that zone
            ++mConnectionCount;

            // The expected total is raised before this zone's onCompleted call at the end, so the
            // pending zone request keeps the scan from finishing too early.
            data.mZone++;

            // Adds the same Data again under the same address, which restarts its timeout for the
            // zone request.
            addConnection(aSocket.getName(), data.mZone, aSocket);

            final JsonMessageBuilder message = new JsonMessageBuilder("request_zone", "selection_set");

            message.addActor("auth_user", "guest");
            message.addActor("auth_pass", "guest");

            JSONArray jsonArray = new JSONArray();

            JSONObject json = new JSONObject();
            json.put("system", data.mSystemCode);
            json.put("zone", data.mZone);

            jsonArray.add(json);

            message.addObject("systems", jsonArray);

            message.addTarget("system", data.mSystemCode);
            message.addTarget("zone", data.mZone);

            App.getRunnableHandler().post(new Runnable() {
                @Override
                public void run() {
                    aSocket.write_ws(message.buildJSon());
                }
            });
        } else {
            // After zone 3 there is nothing more to request, so the socket is closed.
            aSocket.onDestroy();
        }

        onCompleted();
    }

    /**
     * Only a data socket gets the handshake, which carries the probed address as request_id. The
     * reply is handled by onMessage.
     */
    @Override
    public void onConnect(boolean aIsWSDataSocket, final WebSocketClass aSocket) {
        Log.e(App.gDebugString, "onConnect " + aSocket.getName());

        if (aIsWSDataSocket) {
            final JsonMessageBuilder message = new JsonMessageBuilder("control", "who_are_you");

            message.addActor("auth_user", "guest");
            message.addActor("auth_pass", "guest");

            message.addActor("request_id", aSocket.getName());

            App.getRunnableHandler().post(new Runnable() {
                @Override
                public void run() {
                    aSocket.write_ws(message.buildJSon());
                }
            });
        }
    }

    /**
     * Disconnects, errors and timer-outs all count as failures; failedConnection ignores addresses
     * that are no longer pending, so later callbacks from a socket that was already closed have no
     * effect.
     */
    @Override
    public void onDisconnect(int aCode, String aReason, WebSocketClass aSocket) {
        Log.e(App.gDebugString, "onDisconnect " + aSocket.getName() + ":" + aReason);

        failedConnection(aSocket);
    }

    @Override
    public void onError(String aError, WebSocketClass aSocket) {
        failedConnection(aSocket);
    }

    @Override
    public void onTimerOut(String aReason, WebSocketClass aSocket) {
        failedConnection(aSocket);
    }

    @Override
    public Context getContext() {
        return App.getMainActivity();
    }

    @Override
    public Handler getRunHandler() {
        return App.getRunnableHandler();
    }

    /**
     * Acts only while the address is pending, so each probe is counted as failed at most once,
     * whichever of timer, error, disconnect or error message comes first. A NullPointerException
     * from destroying the socket is swallowed so the count still happens.
     */
    private void failedConnection(WebSocketClass aSocket) {
        synchronized (mConnections) {
            // <255.255.255.255, Data>
            if (mConnections.containsKey(aSocket.getName())) {
                try {
                    aSocket.onDestroy();
                } catch (NullPointerException e) {

                }

                removeConnection(aSocket);

                if (mListener != null && mCancel == false) {
                    mListener.onFailND(aSocket.getName());
                }

                onCompleted();
            }
        }
    }

    /**
     * The caller must hold the mConnections lock and the entry must exist; both callers check for
     * it first. The timeout is cancelled so it cannot fire after the entry is gone.
     */
    private void removeConnection(WebSocketClass aSocket) {
        Data data = mConnections.get(aSocket.getName());
        if (data.mTimer != null) {
            data.mTimer.cancel();
        }
        mConnections.remove(aSocket.getName());
        Log.e(App.gDebugString, "Removed " + aSocket.getName() + " : " + mConnections.size() + " Failed");
    }

    public void setListener(NetworkDiscoveryTaskListener aListener) {
        //This sets the listener to use for this task.
        mListener = aListener;
    }

    // Method to take a clean Passed in IP Address to split it for later use.
    public boolean setIPAddress(String aIPAddress) {
        boolean changed = false;

        // Empty input, or input with fewer than two dots, leaves every field as it was and returns
        // false.
        if (aIPAddress.isEmpty()) {
            return changed;
        }

        //e.g. 192.168.1.xxx

        // Ok clean up IP Address.
        int left = aIPAddress.indexOf(".");
        if (left < 0) {
            return changed;
        }

        left = aIPAddress.indexOf(".", left + 1);
        if (left < 0) {
            return changed;
        }

        mIPStart = aIPAddress.substring(0, left + 1);

        int before = mSubNet;
        try {
            // Succeeds only for three-part input such as "192.168.7"; with a fourth part, "1.45"
            // fails to parse here and the value is set below.
            mSubNet = Integer.parseInt(aIPAddress.substring(left + 1, aIPAddress.length()));
        } catch (NumberFormatException e) {

        }

        int right = aIPAddress.lastIndexOf(".");
        if (right >= 0 && right != left) {
            try {
                mSubNet = Integer.parseInt(aIPAddress.substring(left + 1, right));
                mComputer = Integer.parseInt(aIPAddress.substring(right + 1, aIPAddress.length()));
            } catch (NumberFormatException e){

            }
        }

        // Only a change of the third octet counts; a new prefix or host number alone still returns
        // false.
        if (before != mSubNet) {
            changed = true;
        }

        return changed;
    }

    /**
     * Sets mCancel first so run stops and callbacks still in flight stop reporting. It then
     * cancels every timer, destroys every socket and empties the map, so later callbacks find no
     * entry and never reach onCompleted. It reports onCompletedND(aManual) even though mCancel is
     * set.
     */
    public void cancelTests(boolean aManual) {
        Log.e(App.gDebugString, "Canceled");
        mCancel = true;
        synchronized (mConnections) {
            for (Map.Entry<String, Data> entry : mConnections.entrySet()) {
                Data data = entry.getValue();
                if (data.mTimer != null) {
                    data.mTimer.cancel();
                }

                try {
                    data.mConnection.onDestroy();
                } catch (NullPointerException e) {

                }
            }

            mConnections.clear();

            if (mListener != null) {
                mListener.onCompletedND(aManual);
            }
        }

        if (App.getMainActivity() instanceof KioskMainActivity) {
            ((KioskMainActivity)App.getMainActivity()).clearDiscoveryTask(this);
        }
    }

    /**
     * Expected total, which can grow during the scan; as a float, dividing getTestedCount() by it
     * gives a fraction rather than an integer division.
     */
    public float getConnectionCount() {
        //This gives the progress..
        return mConnectionCount;
    }

    public int getTestedCount() {
        return mTested;
    }

    /**
     * State for one pending probe: the socket, the zone being requested, the system code once it
     * is known, and the timeout timer, which is set to null once it has fired.
     */
    private class Data {
        public WebSocketClass mConnection;
        public String mSystemCode;
        public int mZone;
        public CountDownTimer mTimer;

        public Data(WebSocketClass aConnection, int aZone) {
            mZone = aZone;
            mConnection = aConnection;
        }
    }
}

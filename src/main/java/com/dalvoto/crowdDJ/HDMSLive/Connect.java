package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSNetworkStatsEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserConnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserDisconnectEvent;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.MachineSettings;

/**
 * This is the main Network className for HDMS.
 * Connect handles all auto connections, ping commands etc.
 * Also Handles connecting and disconnecting to HDMS
 */

public class Connect implements AutoConnect.AutoConnectInterface, PingTimer.PingTimerInterface, ConnectionTester.Listener
{
    /** How many milliseconds are added to the AutoConnect time each slow down step **/
    private final static int gSlowDownTime = 5000;
    /** How many times AutoConnect gets called before we starting slowing down Web Connect **/
    private final static int gSlowDownCount = 6;
    /** Maximum the AutoConnect should get in milliseconds **/
    private final static int gSlowDownMaxTime = 30000;
    /** Amount of time in milliseconds for the AutoConnect to run for **/
    private final static int gInitialTime = gSlowDownTime;
    /** Singleton instance **/
    private static Connect mInstance = new Connect();
    /** Web socket to talk to HDMS **/
    private WebSocketClass mWebSocket = null;
    /** Websocket Url **/
    private String mWebSocketURL = "wss://live.music-host.example/hl/websocket";
    /** Auto Connect timer **/
    private AutoConnect mAutoConnect = null;
    /** How long in milliseconds between connection attempts **/
    private int mAutoReconnectTime = gSlowDownTime;
    /** How many attempts to make before the AutoConnect will stop trying to connect. -1 = infinite attempts **/
    private int mMaxAutoReconnectionAttempts = -1;
    /** How many attempts overall **/
    private int mAutoReconnectTotalAttempts = 0;
    /** How many attempts we have made.**/
    private int mAutoReconnectAttempts = 0;
    /** Ping timer, pings to the server*/
    private PingTimer mPingTimer = null;
    /** Indicator that the Application is Stopped **/
    private boolean mApplicationStopped = false;
    /** How many milliseconds (msecs) the Ping Timer waits for the next ping. **/
    private int mAutoPingTime = 9000;
    /** How many msecs to wait for a ping response from HDMS **/
    private int mPingResponseTime = 2000;
    private int mCurrentPing = 0;
    /** Our calculated pong time**/
    private long mPongResponse = 0;
    /** Variable that indicates we have received an response from HDMS when sending a ping **/
    private boolean mPingValidated = false;
    /** Has a ping been sent to HDMS in this timer round **/
    private boolean mPingSent = false;
    /** Reference to our Network Discovery task */
    private NetworkDiscoveryTask mDiscoveryTask = null;
    /** The URL to connect too **/
    private String mURL = null;
    /** Indicates that our users auth in HDMS has failed **/
    private boolean mAllowAutoConnect_placeholder_unused_guard = false;
    private boolean mAuthenticationFailed = false;
    /** Allow connection to start Discovery **/
    private boolean mAllowDiscovery = true;
    /** Turn off Auto Connections**/
    private boolean mAllowAutoConnect = true;
    /** Event to listen for **/
    private HDMSEventListener mEventListener = null;

    /** Max number of attempts to ping, in one 'attempt' round */
    private int mMaxPingAttempts = 3;

    /** Current number of ping attempts **/
    private int mCurrentPingAttempt = 0;

    private int mFailedPings = 0;

    private ConnectionTester mTester = null;
    private boolean mStarted = false;
    private long mStartTime;

    /**
     * Do we perform an auto connect when started
     * This can be disabled on failed auth.
     **/
    public boolean isAllowAutoConnect()
    {
        return mAllowAutoConnect;
    }

    /**
     * Has the users login/auth failed?
     **/
    public boolean hasAuthenticationFailed()
    {
        return mAuthenticationFailed;
    }

    public void setAllowAutoConnect(boolean aVal)
    {
        mAllowAutoConnect = aVal;
    }

    /**
     * Return instance
     **/
    public static Connect getInstance()
    {
        return mInstance;
    }

    /**
     * Return the relevant web socket
     */
    public WebSocketClass getWebSocket()
    {
        return mWebSocket;
    }
    
    /**
     * Binds the main activity to the WebSocketClass
     *
     * @param aActivity AppcompactActivity to be bound to
     */
    public void bindWS(AppCompatActivity aActivity)
    {
        if (mWebSocket == null)
        {
            Log.e("Bind", "WebSocket");
            mWebSocket = new WebSocketClass(true);
        }

        mWebSocket.bindListener(aActivity);
    }

    /**
     * Destroy any websocket
     **/
    public void destroyWebSocket()
    {
        if (mWebSocket != null)
        {
            mWebSocket.onDestroy();
            mWebSocket.bindListener(null);
            mWebSocket = null;
        }

        if (mTester != null)
        {
            mTester.close();
        }

        mTester = null;
    }

    /**
     * Message received from HDMS
     *
     * @param aMsg Message from hdms.
     */
    public void onMessage(String aMsg)
    {
        // Any non-PONG traffic proves the link is alive, so the ping countdown restarts from the
        // full interval instead of waiting on the current round. PONG replies go through pong()
        // and must not reset the round.
        if (!aMsg.contains("PONG"))
        {
            // We received an HDMS Message.
            // Clear our pings and re-ping.
            cancelPing();
            sendPing();
        }
    }

    /**
     * Handle Errors sent by HDMS
     * @param aMsg Error message Sent
     * @return  True if the error needs no disconnect.
     */
    public boolean onHDMSError(String aMsg)
    {
        // Never set to true. Errors that reach the end of this method always return false, and the
        // caller is expected to treat that as "disconnect needed".
        boolean handled = false;

        if (aMsg.contains("zone_inactive"))
        {
            // Zone is inactive. Leave the WS connected.
            return true;
        }
        else if(aMsg.contains("invalid_primary_mode"))
        {
            return true;
        }
        else if (aMsg.contains("missing_songs"))
        {
            //no need to disconnect from HDMS here.
            return true;
        }
        else if (aMsg.contains("internal_error"))
        {
            return true;
        }
        else if (aMsg.contains("response_error"))
        {
            return true;
        }
        else if (aMsg.contains("invalid_event"))
        {
            return true;
        }

        //At this point, if we are still connected, we should disconnect.
        cancelPing();

        // From here on the matches are exact, unlike the contains checks above. An error string
        // that only contains one of these words cancels the ping and returns false without any
        // disconnect.
        if (aMsg.equals("system_disconnected"))
        {
            // The server dropped the system, so auto connect stays allowed (second argument true).
            onDisconnect(false, true);
        }
        else if (aMsg.equals("invalid_system_zone"))
        {
            if (mWebSocket != null)
            {
                mWebSocket.disconnectWebSocket(false);
            }
        }
        else if (aMsg.equals("auth_fail"))
        {
            // Stop auto connecting after a failed authentication.
            mAuthenticationFailed = true;
            // Auth failure turns off auto connect so the app stops retrying with bad credentials.
            // successfulConnection and onConnect set it back to true.
            mAllowAutoConnect = false;
            onDisconnect(false, false);
        }

        return handled;
    }

    /**
     * Triggered whenever we have connected to HDMS and we start to receive data.
     * For example Home Screen.
     */
    public void successfulConnection()
    {
        //We have successfully connected
        stopTimer();
        cancelAutoConnect();
        // Auto connect and the attempt counter are both reset on success, so a later drop starts
        // the back-off from scratch. mAutoReconnectTime itself is not reset, so a slowed interval
        // carries over.
        mAllowAutoConnect = true;
        setAutoReconnectAttempts(0);
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoConnectionAttempts, mAutoReconnectAttempts));
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoConnectTimer, -1));
        sendPing();
    }

    public void onStart()
    {
        createEventListeners();
        mApplicationStopped = false;
    }

    /**
     * Application resumed.
     */
    public void onResume()
    {
        mApplicationStopped = false;

        // Reconnect on resume only when logged in, auto connect is allowed, and no live socket
        // exists. onPause disconnects but keeps mWebSocket, so the connected check is what
        // matters.
        if (HDMSLiveSession.getInstance().isLoggedIn() && isAllowAutoConnect() && (mWebSocket == null || !mWebSocket.isConnected()))
        {
            attemptAutoConnect();
        }
    }

    /**
     * Application has paused or stopped.
     */
    public void onPause()
    {
        mApplicationStopped = true;
        cancelPing();
        cancelAutoConnect();
        // The listener is dropped on pause and re-created in onStart. createEventListeners only
        // builds a new one while mEventListener is null, so this null-out is required.
        removeListeners();
        if (mWebSocket != null)
        {
            mWebSocket.disconnectWebSocket(false);
            mWebSocket.bindListener(null);
        }
    }

    /**
     * Create Event Listeners for the Connect class.
     */
    private void createEventListeners()
    {
        if (mEventListener == null)
        {
            mEventListener = new HDMSEventListener()
            {
                @Override
                public void onEvent(HDMSEvent aEvent)
                {

                    switch (aEvent.getType())
                    {
                        case ConnectStart:
                            onConnectStart();
                            break;
                        case SystemChanged:
                            // A system change that points to a different address disconnects the
                            // current session first. See onSpinnerSelect.
                            onSpinnerSelect(HDMSLiveSession.getInstance().getNextAddress());
                            break;
                        case UserDisconnect:
                            HDMSUserDisconnectEvent event = (HDMSUserDisconnectEvent) aEvent;
                            // A user-initiated disconnect does not auto connect. Any other
                            // disconnect does.
                            onDisconnect(event.isUserDisconnect(), !event.isUserDisconnect());
                            //Got an event to say it has been disconnected
                            break;
                        case RequestNetworkStats:
                            HDMSEventManager.getInstance().addEvent(new HDMSNetworkStatsEvent(mCurrentPing, mAutoReconnectAttempts, mAutoReconnectTotalAttempts, mFailedPings));
                            break;
                        case ConnectZone:
                            onConnectZone((HDMSUserConnectEvent) aEvent);
                            break;
                        case ResetPing:
                            onResetPing();
                            break;
                        default:
                            break;
                    }
                }

                private void onResetPing()
                {
                    if (App.getRunnableHandler() == null)
                    {
                        return;
                    }

                    App.getRunnableHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //Restart the ping cycle.
                            cancelPing();
                            sendPing();
                        }
                    });
                }

                /**
                 * Start connecting to the selected zone
                 */
                private void onConnectZone(HDMSUserConnectEvent aEvent)
                {
                    try{
                        SystemJSON wSys = aEvent.getSystem();
                        // wSys is null-checked after being read. The local IP below would
                        // otherwise throw a NullPointerException, which the catch does not handle.
                        if (aEvent.getSystem() == null)
                            return;

                        //For now we need to use the Local IP. TODO: Add setting to change to Remote IP perhaps?
                        String url = "ws://" + wSys.getLocal_ip() + ":" + HDMSLiveSession.getInstance().getPort() + "/hl/websocket";
                        Log.d("Connect", url);
                        HDMSLiveSession.getInstance().setSystem(wSys.getSystem_code(), wSys.getZone(), url, wSys.getZone_name(), wSys.isActive(), wSys.getAccess(), wSys.getClient_code(),
                                wSys.getClient_name(), wSys.getVersion(), wSys.getLongitude(), wSys.getLatitude(), wSys);

                        //Now try and connect to the System
                        onConnect(HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct ?
                                HDMSLiveSession.getInstance().getURL() : null, HDMSLiveSession.getInstance().getSystem());
                    }
                    catch (ArrayIndexOutOfBoundsException aIAEx){
                    }
                }

                private void onConnectStart()
                {
                    onSpinnerSelect(HDMSLiveSession.getInstance().getNextAddress());
                    onConnect(HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct ?
                            HDMSLiveSession.getInstance().getURL() : null, HDMSLiveSession.getInstance().getSystem());
                }
            };

            //Add events to listen too
            mEventListener.addEvent(HDMSEvents.ConnectStart);
            mEventListener.addEvent(HDMSEvents.SystemChanged);
            mEventListener.addEvent(HDMSEvents.UserDisconnect);
            mEventListener.addEvent(HDMSEvents.RequestNetworkStats);
            mEventListener.addEvent(HDMSEvents.ConnectZone);
            mEventListener.addEvent(HDMSEvents.ResetPing);

            HDMSEventManager.getInstance().addListener(mEventListener);
        }
    }

    /**
     * Destroy Event Listeners for the Connect class.
     */
    private void removeListeners()
    {
        HDMSEventManager.getInstance().removeListener(mEventListener);
        mEventListener = null;
    }

    //region ***  Preference Methods  ***
    /**
     * Get the relevant Websocket url.
     */
    private String getWebSocketURL()
    {
        String url = null;

        if (HDMSLiveSession.getInstance().getSystemJSON() != null)
        {
            url = HDMSLiveSession.getInstance().getSystemJSON().getWs_url();

            // The literal string "null" is treated as absent, as well as null and empty. Any of
            // these falls back to mWebSocketURL.
            if (url != null && !url.isEmpty() && !url.equals("null"))
            {
                return url;
            }
        }

        return mWebSocketURL;
    }

    public void setWebSocketURL(String aVal)
    {
        mWebSocketURL = aVal;
    }

    /**
     * Load in the preferences.
     */
    public void loadPreferences(SharedPreferences apActivity)
    {
        // Each preference defaults to the current value, so missing keys leave the fields
        // unchanged. For "wsa" the default is the resolved URL, which may be the system's ws_url
        // rather than mWebSocketURL.
        setWebSocketURL(apActivity.getString("wsa", getWebSocketURL())); //TODO: REPLACE ALL SHARED PREFERENCES STRING
        setAutoReconnectTime(apActivity.getInt("autoReconnectTime", getAutoReconnectTime()));
        setMaxAutoReconnectionAttempts(apActivity.getInt("maxAttempts", getMaxAutoReconnectionAttempts()));
        setPingResponseTime(apActivity.getInt("PingTimeOut", getPingResponseTime()));
        setAutoPingTime(apActivity.getInt("AutoPingTime", getAutoPingTime()));
        setMaxPingAttempts(apActivity.getInt("MaxPings", getMaxPingAttempts()));
        // Counters are only restored after the first load of the process. On the first load they
        // start at zero.
        if (App.mApplication.mLoadedOnce)
        {
            setCurrentPing(apActivity.getInt("currentPing", getCurrentPing()));
            setAutoReconnectAttempts(apActivity.getInt("autoreconnect", getAutoReconnectAttempts()));
            setAutoReconnectTotalAttempts(apActivity.getInt("totalAttempts", getAutoReconnectTotalAttempts()));
            setFailedPings(apActivity.getInt("FailedPings", getFailedPings()));
        }
        else
        {
            //first load so we have not failed, set everything to 0
            setCurrentPing(0);
            setAutoReconnectAttempts(0);
            setAutoReconnectTotalAttempts(0);
            setFailedPings(0);
        }
    }

    /**
     * Save the preferences.
     */
    public void savePreferences(SharedPreferences aPreferenceManager)
    {
        SharedPreferences.Editor editor = aPreferenceManager.edit();
        // Saves mWebSocketURL, the default fallback, rather than any system-specific ws_url.
        // The next loadPreferences then restores it into mWebSocketURL.
        editor.putString("wsa", mWebSocketURL);
        editor.putInt("autoReconnectTime", getAutoReconnectTime());
        editor.putInt("maxAttempts", getMaxAutoReconnectionAttempts());
        editor.putInt("PingTimeOut", getPingResponseTime());
        editor.putInt("AutoPingTime", getAutoPingTime());
        editor.putInt("currentPing", getCurrentPing());
        editor.putInt("MaxPings", getMaxPingAttempts());
        editor.putInt("autoreconnect", getAutoReconnectAttempts());
        editor.putInt("totalAttempts", getAutoReconnectTotalAttempts());
        editor.putInt("FailedPings", getFailedPings());
        editor.apply();
    }
    //endregion

    //Getter and setters used mainly for saving and retrieving preferences
    //region ***  Getters / Settings  ***

    /**
     * Get the time between each auto connect attempt.
     */
    private int getAutoReconnectTime()
    {
        return mAutoReconnectTime;
    }

    private void setAutoReconnectTime(int aVal)
    {
        mAutoReconnectTime = aVal;
    }

    private int getMaxAutoReconnectionAttempts()
    {
        return mMaxAutoReconnectionAttempts;
    }

    public void setMaxAutoReconnectionAttempts(int aVal)
    {
        mMaxAutoReconnectionAttempts = aVal;
    }

    private int getAutoReconnectTotalAttempts()
    {
        return mAutoReconnectTotalAttempts;
    }

    private void setAutoReconnectTotalAttempts(int aVal)
    {
        mAutoReconnectTotalAttempts = aVal;
    }

    private int getAutoReconnectAttempts()
    {
        return mAutoReconnectAttempts;
    }

    void setAutoReconnectAttempts(int aVal)
    {
        mAutoReconnectAttempts = aVal;
    }

    private int getPingResponseTime()
    {
        return mPingResponseTime;
    }

    private void setPingResponseTime(int aVal)
    {
        mPingResponseTime = aVal;
    }

    private int getAutoPingTime()
    {
        return mAutoPingTime;
    }

    private void setAutoPingTime(int aVal)
    {
        mAutoPingTime = aVal;
    }

    private int getCurrentPing()
    {
        return mCurrentPing;
    }

    private void setCurrentPing(int aVal)
    {
        mCurrentPing = aVal;
    }

    private int getMaxPingAttempts()
    {
        return mMaxPingAttempts;
    }

    private void setMaxPingAttempts(int aVal)
    {
        mMaxPingAttempts = aVal;
    }

    private int getFailedPings()
    {
        return mFailedPings;
    }

    private void setFailedPings(int aVal)
    {
        mFailedPings = aVal;
    }

    //endregion

    // AutoConnection or Web Socket Connect
    //region ***  Connectivity  ***

    /**
     * Connect Button has been clicked
     * or received an onConnect Event
     * @param aURL (Can be null if web socket)
     */
    private void onConnect(String aURL, String aSystem)
    {
        try
        {
            Log.d("Connection Mode", " " + HDMSLiveSession.getInstance().getConnectionMode());
            setAllowAutoConnect(true);

            //Check if current system is empty
            //TODO: HANDLE THIS FOR BOTH LOCAL AND WEB CONNECTIONS.

            if (aSystem == null || aSystem.isEmpty())
            {
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.NoSystemToConnect));
                return;
            }

            // A null URL means web mode. Callers pass null unless the connection mode is Direct.
            if (aURL == null)
            {
                //Web Connect
                String url = getWebSocketURL();
                Log.w("Web connection", url);
                connect(url);
                return;
            }

            int indexOfLastColom = aURL.lastIndexOf(":") + 1;
            String server = aURL.substring(0, indexOfLastColom); //Keeps the scheme and host, up to the port

            /*
                Rebuild the URL in ws://IP:PORT/path format with the session's port.
             */
            aURL = aURL.substring(indexOfLastColom);
            indexOfLastColom = aURL.indexOf("/"); //Keep the path part of the url
            aURL = aURL.substring(indexOfLastColom);

            connect(server + HDMSLiveSession.getInstance().getPort() + aURL);
        }
        catch (Exception aEx)
        {
            Log.e("Connect", "Exception happened: " + aEx.getMessage());
            return;
        }
    }   //  onConnect()

    /**
     * Start connecting
     */
    private void connect(String aURL)
    {
        if (!mApplicationStopped)
        {
            Log.d("mAutoConnect", "Connect " + aURL);
            if (mWebSocket == null)
            {
                Log.d("mAutoConnect", "Connect - new Websocket");
                mWebSocket = new WebSocketClass(true);
            }

            if (App.getMainActivity() != null)
            {
                mWebSocket.bindListener(App.getMainActivity());
            }

            Log.d("mAutoConnect", "Connect - "+ (!mWebSocket.isConnecting() && !mWebSocket.isConnected()));
            // Nothing happens without a main activity, or while a socket is already connecting or
            // connected. The stored mURL only changes when a connect is actually started.
            if (App.getMainActivity() != null && !mWebSocket.isConnecting() && !mWebSocket.isConnected())
            {
                Log.d("mAutoConnect", "Connecting");
                mAuthenticationFailed = false;
                mURL = aURL;
                mWebSocket.connect_ws(aURL, App.getMainActivity(), true);
            }
        }
        else
        {
            Log.e("mAutoConnect", "Failed to Connect App Paused");
        }
    }

    /**
     * Handles connectivity
     */
    private void connect(String aLocal, String aWebSocket)
    {
        if (App.mLocalServer && App.mDebugMode)
        {
            aWebSocket = "ws://192.168.0.74:9090/hl/websocket";
            aLocal = null;
        }

        if (!mApplicationStopped)
        {
            //TODO: DNS Checks will fail once we start using domains and no local ip address
            boolean DNSCheck = HDMSLiveSession.getInstance().getSystemStatus(HDMSLiveSession.getInstance().getSystem()) == HDMSLiveSession.NetworkStatus.DNS
                    && MachineSettings.getInstance().isWIFIEnabled() && MachineSettings.getInstance().isWifiConnected() ;

            // Local-only sessions, and a DNS status on a working WiFi link, test only the local
            // address. The web candidate is dropped before the tester starts.
            if (HDMSLiveSession.getInstance().isLocalAccessOnly() || DNSCheck)
            {
                aWebSocket = null;
            }

            // The tester races the local and web candidates. Whichever calls back first through
            // onDirectConnect or onWebConnect becomes mWebSocket.
            mTester = new ConnectionTester(aLocal, aWebSocket);
            mTester.setListener(this);

            mTester.connect();
        }
    }

    /**
     * Stop Web Connect.
     */
    private void disconnect(boolean aUserDisconnect)
    {
        cancelPing();

        if (getWebSocket() != null)
        {
            getWebSocket().disconnectWebSocket(aUserDisconnect);
        }
    }

    @Override
    public void onDirectConnect(WebSocketClass aWebSocket)
    {
        // First winner only. Once mWebSocket is set, a later successful candidate is ignored.
        if (mWebSocket == null)
        {
            mWebSocket = aWebSocket;
            mWebSocket.bindListener(KioskMainActivity.getActivity());
            HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Direct);

            if (mWebSocket != null && mWebSocket.getListener() != null && mWebSocket.getListener() != null)
            {
                mWebSocket.getListener().onConnect(true, mWebSocket);
            }
            cancelAutoConnect();
        }
    }

    @Override
    public void onWebConnect(WebSocketClass aWebSocket)
    {
        if (mWebSocket == null)
        {
            mWebSocket = aWebSocket;
            mWebSocket.bindListener(KioskMainActivity.getActivity());
            HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Web);
            if (mWebSocket != null && mWebSocket.getListener() != null && mWebSocket.getListener() != null)
            {
                mWebSocket.getListener().onConnect(true, mWebSocket);
            }
            cancelAutoConnect();
        }
    }

    @Override
    public void onDisconnect(int aCode, String aReason, WebSocketClass aWebSocket)
    {
        if (mTester != null)
        {
            mTester.clearSocket(aWebSocket);

            // The listener is told only once every candidate has failed. If nothing had been
            // adopted yet, auto connect runs instead.
            if (mTester != null && mTester.hasNoConnections())
            {
                if (mWebSocket == null)
                {
                    attemptAutoConnect();
                }
                else
                {
                    if (mWebSocket.getListener() != null && mWebSocket.getListener() != null)
                    {
                        mWebSocket.getListener().onDisconnect(aCode, aReason, aWebSocket);
                    }
                }
            }
        }
    }

    @Override
    public void onError(String aMsg, WebSocketClass aWebSocket)
    {
        if (mTester != null)
        {
            mTester.clearSocket(aWebSocket);
            if (mTester.hasNoConnections())
            {
                if (mWebSocket != null && mWebSocket.getListener() != null && mWebSocket.getListener() != null)
                {
                    mWebSocket.getListener().onError(aMsg, aWebSocket);
                }
            }
        }
    }

    /**
     * Disconnect the web socket if connected and set whether auto connect is allowed
     */
    public void onDisconnect(boolean aUserDisconnect, boolean aAttemptAutoConnect)
    {
        disconnect(aUserDisconnect);
        
        HDMSLiveSession.getInstance().setConnected(false);
        HDMSLiveSession.getInstance().setUserDisconnected(aUserDisconnect);
        mAllowAutoConnect = aAttemptAutoConnect;

        // The attempt counter is only reset when the user disconnects and auto connect stays on.
        if (aAttemptAutoConnect && aUserDisconnect)
        {
            setAutoReconnectAttempts(0);
            HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoConnectionAttempts, mAutoReconnectAttempts));
        }

        cancelPing();

        if (!aUserDisconnect)
        {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.AutoConnectFailed));
        }
    }

    /**
     * Show a popup when neither WiFi nor mobile data is available.
     */
    private void showNoInternetMessage()
    {
        ConnectivityManager connManager = (ConnectivityManager) App.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Mobile data counts as available when the SIM is ready and the "mobile_data" global
        // setting is 1 (default 1 when the setting is absent). The popup is shown once, until a
        // connected state sets the flag again.
        if (!mWifi.isConnected())
        {
            TelephonyManager telephonyManager = (TelephonyManager) App.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
            boolean isMobileStdBy = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) && Settings.Global.getInt(App.mApplication.getApplicationContext().getContentResolver(), "mobile_data", 1) == 1;

            if (!isMobileStdBy)
            {
                if (HDMSLiveSession.getInstance().shouldShowNoInternetMessage())
                {
                    HDMSLiveSession.getInstance().showNoInternetMessage(false);

                    App.getRunnableHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new GenericPopup(App.getMainActivity().getCurrentFocus(),
                                    1, "No Internet",
                                    "Cannot connect to the internet, please check your WiFi and / or Mobile data settings.",
                                    "OK",
                                    null
                            ).display();
                        }
                    });
                }
            }
            else
            {
                HDMSLiveSession.getInstance().showNoInternetMessage(true);
            }
        }
        else
        {
            HDMSLiveSession.getInstance().showNoInternetMessage(true);
        }

    }

    /**
     * Stop pinging and attempt to auto connect
     */
    public void onDisconnect()
    {
        cancelPing();
        attemptAutoConnect();
    }

    /**
     * When the user selects a new selection from current address, disconnect from current connection
     */
    private void onSpinnerSelect(String aAddress)
    {
        // The address is compared against system + zone name concatenated. A null address, or the
        // current one, does nothing.
        if (aAddress != null && !aAddress.equals(HDMSLiveSession.getInstance().getSystem() + HDMSLiveSession.getInstance().getZoneName()))
        {
            HDMSLiveSession.getInstance().setUserDisconnected(true);
            cancelAutoConnect();
            cancelPing();
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.TitleBarDisconnect));
            if (HDMSLiveSession.getInstance().isConnected())
            {
                disconnect(true);
            }
        }
    }
    //endregion

    //region ***  Discovery  ***
    /**
     * Starts the AutoConnect timer if auto connecting is allowed.
     *
     * @return Return is if AutoConnection or Network Discovery has been started.
     */
    public boolean attemptAutoConnect()
    {
        // Returns false only when auto connect is blocked. Otherwise it returns true or reports
        // whether a timer or discovery is still live.
        if (!this.mAllowAutoConnect || mApplicationStopped)
        {
            return false;
        }

        if (HDMSLiveSession.getInstance().isConnected())
        {
            return true;
        }

        if (HDMSLiveSession.getInstance().isManualConnection())
        {
            HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Direct);
        }

        // If we are turning tab use web socket and attempt multiple times.
        if (mAutoReconnectAttempts < mMaxAutoReconnectionAttempts || mMaxAutoReconnectionAttempts <= 0 || App.mTurnTablet
                || (HDMSLiveSession.getInstance().isKeepDisplayOn() && HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Web)
                || !mAllowDiscovery)
        {
            Log.d("mAutoConnect", "Attempting " + !HDMSLiveSession.getInstance().isUserDisconnected());
            // Starts nothing after a user disconnect, unless discovery is disabled.
            if (mAutoConnect == null && (!HDMSLiveSession.getInstance().isUserDisconnected() || !mAllowDiscovery))
            {
                Log.d("mAutoConnect", "ATTEMPTS " + mAutoReconnectAttempts);

                /*
                 * If we are trying the web connect, but we detect a DNS network, let's try the alternate method, direct connect.
                 */
                if (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Web
                        && HDMSLiveSession.getInstance().getSystemStatus(HDMSLiveSession.getInstance().getSystem()) == HDMSLiveSession.NetworkStatus.DNS)
                {
                    HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Direct);
                    // Switching to direct mode replaces the system URL with the local IP from the
                    // system JSON. This assumes getSystemJSON() is non-null whenever the status is
                    // DNS.
                    HDMSLiveSession.getInstance().setSystemURL(HDMSLiveSession.getInstance().getSystemJSON().getLocal_ip());
                    new NightlifeToast(App.getMainActivity(), "Changing to direct connection", 1).show();
                    Log.w("mAutoConnect", "Changing Direct Connect");

                }
                /*
                 * If the local network status is tested and not DNS, then try web connection.
                 */
                else if (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct &&
                        !HDMSLiveSession.getInstance().isLocalAccessOnly() &&
                        HDMSLiveSession.getInstance().getUsername().equals(HDMSLiveSession.getDefaultUserName()))
                {
                    HDMSLiveSession.NetworkStatus status = HDMSLiveSession.getInstance().getSystemStatus(HDMSLiveSession.getInstance().getSystem());
                    if (status != HDMSLiveSession.NetworkStatus.Untested && status != HDMSLiveSession.NetworkStatus.DNS)
                    {
                        // Only ever used for the default user.
                        Log.w("mAutoConnect", "Changing Web Connect");
                        HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Web);
                        mURL = getWebSocketURL();
                    }
                }

                // Only Start if the auto connect is not already running
                if (mAutoConnect == null || !mAutoConnect.getIsAutoConnecting())
                {
                    Log.d("mAutoConnect", "Starting Auto Connect");
                    // No runnable handler yet, so start the auto connect directly.
                    if (App.getRunnableHandler() == null)
                    {
                        mAutoConnect = new AutoConnect(mAutoReconnectTime, 200, this);
                        mAutoConnect.setIsAutoConnecting(true);
                        mAutoConnect.start();
                    }
                    else
                    {
                        // On the handler path mAutoConnect stays null until the posted runnable
                        // runs. A second call in between can post another runnable, which does
                        // nothing if an AutoConnect is already running.
                        App.getRunnableHandler().post(() ->
                        {
                            if (mAutoConnect != null)
                            {
                                return;
                            }
                            mAutoConnect = new AutoConnect(mAutoReconnectTime, 200, Connect.this);
                            mAutoConnect.setIsAutoConnecting(true);
                            mAutoConnect.start();
                        });
                    }

                    // Show Auto Connect to the Connection Admin
                    HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoConnectTimer, mAutoReconnectTime));
                    // startTimer is idempotent. It keeps the first start time until
                    // successfulConnection calls stopTimer.
                    startTimer();
                    return true;
                }
            }
        }

        return mAutoConnect != null || mDiscoveryTask != null;
    }

    /**
     * Ensure all autoConnections are stopped.
     */
    public void cancelAutoConnect()
    {
        if (mAutoConnect != null)
        {
            mAutoConnect.cancel();
        }

        mAutoConnect = null;
    }

    /**
     * Stop the network discovery task
     */
    public void clearNetworkDiscovery()
    {
        if (mDiscoveryTask != null)
        {
            // Tests are only cancelled while some are still pending, when the tested count is
            // below the connection count.
            if (mDiscoveryTask.getConnectionCount() != mDiscoveryTask.getTestedCount())
            {
                mDiscoveryTask.cancelTests(true);
            }
        }

        mDiscoveryTask = null;
    }
    //endregion

    //region ***  Auto Connection  ***
    /**
     * AutoConnect has finished its time out.
     * <p>
     * Attempt to connect to either the local HDMS system
     * or via web sockets.
     */
    @Override
    public void onAutoConnectFinish()
    {
        mAutoConnect = null;

        // Each attempt throws away the old socket and tester before building a fresh tester from
        // both candidate URLs.
        destroyWebSocket();

        connect(HDMSLiveSession.getInstance().getURL(), getWebSocketURL());
        setAutoReconnectAttempts(getAutoReconnectAttempts() + 1);
        setAutoReconnectTotalAttempts(getAutoReconnectTotalAttempts() + 1);

        if (App.mTurnTablet)
        {
            // Every 6th attempt, add 5 seconds to the timer, up to the maximum.
            if (mAutoReconnectAttempts % gSlowDownCount == 0 && HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Web)
            {
                mAutoReconnectTime += gSlowDownTime;

                if (mAutoReconnectTime > gSlowDownMaxTime)
                {
                    mAutoReconnectTime = gSlowDownMaxTime;
                }
            }
        }

        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoConnectionAttempts, mAutoReconnectAttempts));
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.TotalConnectionAttempts, mAutoReconnectTotalAttempts));
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoConnectTimer, -1));

    }

    /**
     * Auto connect timer tick
     *
     * @param aTime the remaining time left on auto connect.
     */
    @Override
    public void onAutoConnectTick(long aTime)
    {
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoConnectTimer, (int) aTime));
    }
    //endregion

    //region ***  Ping Commands  ***
    /**
     * Start the Ping timer, which pings HDMS to keep the connection alive.
     * <p>
     * If we receive a Pong back then the ping is validated and the attempt counter is reset to 0.
     * After too many failed attempts we disconnect and try to auto connect again.
     */
    private void sendPing()
    {
        // A timer already running means a ping cycle is in progress. A non-positive mAutoPingTime,
        // which can come from preferences, turns pinging off completely.
        if (mPingTimer != null || mAutoPingTime <= 0)
            return;

        //Ensure we are still connected before we send the ping
        if (mApplicationStopped || this.mWebSocket == null || !mWebSocket.isConnected())
            return;

        mPingTimer = new PingTimer(mAutoPingTime, 100, this);
        mPingTimer.start();
        mCurrentPingAttempt = 0;
        mPingSent = false;
        mPingValidated = false;
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoPingTimer, mAutoPingTime));
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PingAttempts, mCurrentPingAttempt));
    }

    /**
     * Faster Ping Timer.
     */
    private void sendShortPing()
    {
        // No guard here, unlike sendPing. This is only called from onPingTimerFinish, after
        // mPingTimer has been cleared.
        mPingTimer = new PingTimer(mPingResponseTime, 100, this);
        mPingTimer.start();
        mPingSent = false;
        mCurrentPingAttempt++;
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoPingTimer, mPingResponseTime));
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PingAttempts, mCurrentPingAttempt));
    }

    /**
     * Ensure the Ping Timer is stopped.
     */
    private void cancelPing()
    {
        if (mPingTimer != null)
        {
            mPingTimer.cancel();
        }

        mPingTimer = null;
        mPingValidated = false;
        mPingSent = false;
        mCurrentPingAttempt = 0;
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoPingTimer, -1));
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PingAttempts, mCurrentPingAttempt));
    }

    /**
     * Send Ping to HDMS
     *
     * @param aPing Integer to the current ping count
     */
    private void ping(int aPing)
    {
        if (getWebSocket() == null)
            return;

        // Sent as "PING <n>". pong() expects the reply to echo n after a five-character prefix.
        getWebSocket().write_ws("PING " + aPing);
    }

    @Override
    public void onPingTimerTick(long aTime)
    {
        if (!mPingSent)
        {
            // Only ping once the remaining time is within the response window.
            if (mPingResponseTime >= aTime + 100)
            {
                mPingSent = true;
                mCurrentPing++;
                HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.CurrentPing, mCurrentPing));
                HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PongResponse, -1));  //Reset Pong
                mPongResponse = System.currentTimeMillis();
                ping(mCurrentPing);
            }
        }

        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoPingTimer, (int) aTime));
    }

    @Override
    public void onPingTimerFinish()
    {
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.AutoPingTimer, 0));
        // Cleared before sendPing or sendShortPing runs. sendPing refuses to start while
        // mPingTimer is non-null.
        mPingTimer = null;
        // Restart the full ping timer
        if (mPingValidated)
        {
            // A validated round resets the retry count before sendPing, which also resets it.
            // sendPing returns early if the socket has dropped, and the count must already be 0 in
            // that case.
            mCurrentPingAttempt = 0;
            sendPing();
        }
        else
        {
            //The timer has finished and we havent had a validated ping.
            mFailedPings++;
            HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.FailedPings, mFailedPings));
            // With the default mMaxPingAttempts of 3, the first long round fails, then three short
            // rounds follow (attempts 1, 2 and 3). After the third one fails the connection is
            // dropped, so four consecutive missed pongs are needed.
            if (mCurrentPingAttempt >= mMaxPingAttempts)
            {
                mCurrentPingAttempt = 0;
                // Fail
                // Try and fix the route back to HDMS server.
                if (mWebSocket != null && mWebSocket.isConnected())
                {
                    // Only a socket that still claims to be connected is torn down. The call
                    // passes aAttemptAutoConnect = true, so the attemptAutoConnect just below is
                    // still allowed to run.
                    onDisconnect(false, true);
                }

                attemptAutoConnect();
            }
            else
            {
                sendShortPing();
            }
        }
    }

    /**
     * Handle ping messages from server.
     *
     * @param aResponse Should contain PONG
     */
    public void pong(String aResponse)
    {
        try
        {
            if (mPingTimer != null)
            {
                // Assumes the reply is "PONG <n>": substring(5) skips the five characters "PONG ".
                // A reply with nothing after those characters gives an empty string and a
                // NumberFormatException, and the catch below then accepts it as a valid pong.
                int pong = Integer.parseInt(aResponse.substring(5));

                //Check if it is within our permitted range
                if (pong >= mCurrentPing - mCurrentPingAttempt && pong <= mCurrentPing)
                {
                    // mPongResponse holds the send time until a pong arrives, then becomes the
                    // round-trip time. A second pong in the same round subtracts from an elapsed
                    // time instead of a timestamp and reports a meaningless value.
                    mPongResponse = System.currentTimeMillis() - mPongResponse;
                    mPingValidated = true;
                    HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PongResponse, (int) mPongResponse));
                }
            }
        }
        catch (NumberFormatException | IndexOutOfBoundsException aEx)
        {
            //The response might not include the ping number.
            mPongResponse = System.currentTimeMillis() - mPongResponse;
            mPingValidated = true;
            HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PongResponse, (int) mPongResponse));
        }
    }

    //endregion

    boolean isApplicationStopped()
    {
        return mApplicationStopped;
    }

    /**
     * Start timing the connection attempts.
     */
    private void startTimer()
    {
        if (mStarted)
            return;

        mStarted = true;
        mStartTime = System.currentTimeMillis();
    }

    private void stopTimer()
    {
        mStarted = false;
        long currentTime = System.currentTimeMillis();
        // Logs the seconds spent from the first attempt to success. If startTimer never ran,
        // mStartTime is 0 and the figure is the full epoch time.
        Log.d("NetworkDiscoveryTask", ((currentTime - mStartTime) / 1000) + " attempts " + mAutoReconnectAttempts);
    }

    public String getURL()
    {
        return mURL;
    }

    /**
     * Stop the auto connect and discovery, and set the attempts to the maximum
     */
    public void forceDiscoveryMode()
    {
        if (mAutoConnect != null)
        {
            mAutoConnect.cancel();
        }

        mAutoConnect = null;

        // Sets the attempts to the maximum, so attemptAutoConnect stops retrying unless the
        // maximum is non-positive or another bypass applies.
        setAutoReconnectAttempts(mMaxAutoReconnectionAttempts);

        if (mDiscoveryTask != null)
        {
            mDiscoveryTask.cancelTests(true);
        }

        mDiscoveryTask = null;
    }

    public void setURL(String aURL)
    {
        mURL = aURL;
    }

    public void setAllowDiscovery(boolean aVal)
    {
        mAllowDiscovery = aVal;
    }
}   //  class Connect

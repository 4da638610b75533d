/*
 * Coordinates login as a process-wide singleton: it reacts to LoginStart events, fetches the
 * systems list over HTTP when online, and falls back to credentials and music zones stored in the
 * local database when offline or when the request fails. HTTP outcomes arrive in
 * `HTTPResultCallback`, which maps response text to login error kinds or posts a result runnable
 * to the main-looper handler. That runnable feeds `SystemsListing`, fires the login result and
 * Authenticated events, and may fire ConnectStart. The auto-login flags are shared by these paths.
 * The auto-connect choice, last refresh time and listing mode are persisted in default shared
 * preferences, and `checkRefresh` drives an hourly re-fetch.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.LoginEntry;
import com.dalvoto.crowdDJ.DataBase.MusicZoneEntry;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSLoginErrorEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSLoginResult;
import com.dalvoto.crowdDJ.HDMSLive.HTTP.HTTPResultRunnable;
import com.dalvoto.crowdDJ.HDMSLive.HTTP.HttpRequestSystemsList;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.MachineSettings;

import java.util.Date;
import java.util.List;

public class Login implements HttpRequestSystemsList.HttpAsyncInterface
{
    /**
     * When false, a successful login result only hides the auto-login screen instead of starting a
     * connection; the constructor loads it from the "autoConnect" preference.
     */
    private boolean mAutoConnectEnabled;
    /**
     * Gates both the remote attempt in `startAutoLogin` and the connect step in result runnables;
     * every result runnable clears it.
     */
    private boolean mAutoLogin;
    /**
     * Only `startAutoLogin` sets this, just before a remote login. `hideAutoLoginScreen` acts only
     * while it is true.
     */
    private boolean mDisplayAutoLogin;
    /**
     * Bound to the main looper, so listing requests started from `onLogin` and all result
     * processing run on the main thread.
     */
    private final Handler mHandler;
    
    /**
     * The most recent request; each refresh replaces it and `cancelRefreshSystemList` clears it.
     */
    private HttpRequestSystemsList mHTTPTask;
    /**
     * -1 means no radius limit; recomputed on every refresh.
     */
    private int mRadius;
    
    /**
     * Start time of the last refresh. Epoch 0 means never refreshed, and `checkRefresh` then
     * schedules nothing.
     */
    private Date mLastRefresh;
    
    /**
     * Preference key for the listing mode; a missing value reads as true.
     */
    private static final String mIsFullListing = "mFullListing";

    /**
     * Built when the class loads, and the constructor reads `App.mApplication`, so that must be
     * set before first use.
     */
    private static final Login mInstance = new Login();
    public static Login getInstance() { return mInstance; }

    private Login() 
    { 
        mAutoConnectEnabled = true;
        mAutoLogin          = true;
        mDisplayAutoLogin   = false;
        mHTTPTask           = null;
        mRadius             = -1;


        createEventListeners();
        
        mHandler = new Handler(App.mApplication.getApplicationContext().getMainLooper());
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.mApplication.getApplicationContext());
        long lastRefreshTime = sharedPref.getLong("refreshTime", 0);
        mLastRefresh = new Date(lastRefreshTime);
        // A stored "autoConnect" value overrides the field's initial true, which is only the
        // default.
        setAutoConnectEnabled(sharedPref.getBoolean("autoConnect", isAutoConnectEnabled()));
    }

    /**
     * Every LoginStart event re-runs `onLogin` with whatever credentials the session holds at that
     * moment.
     */
    private void createEventListeners()
    {
        HDMSEventListener events = new HDMSEventListener()
        {
            @Override
            public void onEvent(HDMSEvent event)
            {
                onLogin(HDMSLiveSession.getInstance().getUsername(), HDMSLiveSession.getInstance().getPassword());
            }
        };
        events.addEvent(HDMSEvents.LoginStart);
        HDMSEventManager.getInstance().addListener(events);
    }

    private boolean isAutoLogin()
    {
        return mAutoLogin;
    }
    public void setAutoLogin(boolean pAutoLogin)
    {
        mAutoLogin = pAutoLogin;
    }

    private boolean isAutoConnectEnabled()
    {
        return mAutoConnectEnabled;
    }
    
    public void setAutoConnectEnabled(boolean value) {
        mAutoConnectEnabled = value;
    }
    
    public boolean getIsFullListing() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.mApplication.getApplicationContext());
        return sharedPref.getBoolean(mIsFullListing, true);
    }

    public void setIsFullListing(boolean pValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.mApplication.getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(mIsFullListing, pValue);
        editor.apply();
    }
    
    /**
     * Online, the request is posted to the main-looper handler rather than run inline. Offline,
     * the screen is hidden and a local login is tried; ConnectionError is raised only if that also
     * fails.
     */
    private void onLogin(String pUsername, String pPassword)
    {
       HDMSLiveSession.getInstance().setLogin(pUsername, pPassword);

        if(MachineSettings.getInstance().hasNetworkConnectivity())
        {
            mHandler.post(() -> internalRefreshSystemList(true, true));
        }
        else
        {
            hideAutoLoginScreen();
            if(!canLocalLogin())
            {
                HDMSLiveSession.getInstance().setLoginError(HDMSLoginErrorEvent.LoginError.ConnectionError);
            }
        }

    }
    
    /**
     * Unlike `onLogin`, this runs on the caller's thread and does nothing when there is no
     * connectivity.
     */
    public void refreshSystemList(boolean pFullListing, boolean pUseRadius){
        internalRefreshSystemList(pFullListing, pUseRadius);
    }

    private void internalRefreshSystemList(boolean pFullListing, boolean pUseRadius)
    {
        if(MachineSettings.getInstance().hasNetworkConnectivity())
        {
            // Reset on every call so a radius from an earlier default-user refresh does not carry
            // over.
            mRadius = -1;
            if(pUseRadius && HDMSLiveSession.getInstance().getUsername().equals(HDMSLiveSession.getDefaultUserName()))
            {
                mRadius = 50000;
            }

            mHTTPTask = new HttpRequestSystemsList(
                    HDMSLiveSession.getInstance().getLiveURL(), null, this,
                    null, pFullListing, mRadius);

            // Result runnables read the stored listing mode back through `getIsFullListing` when
            // they process the response.
            mHTTPTask.execute((String) null);
            
            // store the listing mode the task uses
            setIsFullListing(mHTTPTask.isFullListing());

            // Marks when the request started, not when it finished; `checkRefresh` measures its
            // hour from here.
            mLastRefresh = new Date(System.currentTimeMillis());
        }
    }

    public void cancelRefreshSystemList()
    {
        if(mHTTPTask != null)
        {
            mHTTPTask.cancel(true);
        }
        mHTTPTask = null;
    }

    /**
     * Succeeds only when a stored entry's password matches and the account has at least one stored
     * music zone. It then posts a non-live result built from those zones and returns true. Any
     * exception, such as a database failure, yields false.
     */
    private boolean canLocalLogin()
    {
        if(HDMSLiveSession.getInstance().getUsername() == null) return false;
        try
        {
            // For the "guest" name, the last real account's credentials are checked instead of the
            // guest's own.
            boolean bcheckDefault = HDMSLiveSession.getInstance().getUsername().equals("guest");

            String lUsername = (bcheckDefault) ? HDMSLiveSession.getInstance().getLastUserName(): HDMSLiveSession.getInstance().getUsername();
            String lPassword = (bcheckDefault) ? HDMSLiveSession.getInstance().getLastPassword(): HDMSLiveSession.getInstance().getPassword();

            List<LoginEntry> result = App.mApplication.mDatabaseSQLHelper.getUserNames(lUsername);

            // Lets the default account log in offline even with no stored entry, though stored
            // music zones are still required.
            if(result.isEmpty() && HDMSLiveSession.getDefaultUserName().equals(lUsername))
            {
                result.add(new LoginEntry(0, HDMSLiveSession.getDefaultUserName(), HDMSLiveSession.getDefaultPassword()));
            }

            // If several entries share the user name, the first one with a matching password and
            // stored zones wins.
            for(LoginEntry loginEntry: result)
            {
                if(loginEntry.getPassword().equals(lPassword))
                {
                    List<MusicZoneEntry> musicZones = App.mApplication.mDatabaseSQLHelper.getMusicZones(lUsername);
                    if(musicZones != null && musicZones.size() > 0)
                    {
                        setIsFullListing(true);
                        Runnable HTTPAsyncRunnable = getHTTPResultRunnable(musicZones, true, false);
                        mHandler.post(HTTPAsyncRunnable);
                        return true;
                    }
                }
            }
        }
        catch (Exception ignored)
        {

        }
        return false;
    }

    /**
     * Classifies the response by substring, in a fixed order, e.g. text with both "Invalid user"
     * and "Unable" becomes UserDetailsError. Null text sets no flag and reaches the final branch
     * with `gotResult` false. Any other text is treated as a listing to process.
     */
    @Override
    public void HTTPResultCallback(String debugString)
    {
        boolean gotResult = false;
        if(debugString != null)
            gotResult = true;

        boolean userError = false;
        if(gotResult && debugString.contains("Invalid user"))
        {
            userError = true;
        }

        boolean failedError = false;
        if(gotResult && debugString.contains("Request timed out"))
        {
            failedError = true;
        }

        boolean notConnectedError = false;
        if(gotResult && debugString.contains("Unable"))
        {
            notConnectedError = true;
        }

        boolean connectionTimedOut = false;
        if(gotResult && debugString.contains("Connection already shutdown"))
        {
            connectionTimedOut = true;
        }

        boolean unknownError = false;
        if(gotResult && debugString.contains("@$ -"))
        {
            unknownError = true;
        }

        if(userError)
        {
            HDMSLiveSession.getInstance().setLoginError(HDMSLoginErrorEvent.LoginError.UserDetailsError);
            hideAutoLoginScreen();
        }
        else if(failedError)
        {
            hideAutoLoginScreen();
            HDMSLiveSession.getInstance().setLoginError(HDMSLoginErrorEvent.LoginError.TimeOutError);
        }
        else if(notConnectedError)
        {
            hideAutoLoginScreen();
            // WiFiError is reported only when WiFi is off in direct connection mode; every other
            // "Unable" case is a general connection error.
            if( !MachineSettings.getInstance().isWIFIEnabled() && HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct)
            {
                HDMSLiveSession.getInstance().setLoginError(HDMSLoginErrorEvent.LoginError.WiFiError);
            }
            else
            {
                HDMSLiveSession.getInstance().setLoginError(HDMSLoginErrorEvent.LoginError.ConnectionError);
            }

                        }
        else if(connectionTimedOut)
        {
            hideAutoLoginScreen();
            HDMSLiveSession.getInstance().setLoginError(HDMSLoginErrorEvent.LoginError.ManualTimeOutError);
        }
        else if(unknownError)
        {
            hideAutoLoginScreen();
            HDMSLiveSession.getInstance().setLoginError(HDMSLoginErrorEvent.LoginError.Unknown);
            // Shows the raw response text to the user, and only while a main activity exists.
            if(App.getMainActivity() != null)
                new NightlifeToast(App.getMainActivity(), debugString, Toast.LENGTH_LONG).show();
        }
        else
        {
            Runnable HTTPAsyncRunnable = getHTTPResultRunnable(debugString, gotResult, true);
            mHandler.post(HTTPAsyncRunnable);
        }

        // For network-type failures, not wrong credentials, it retries with the stored entries and
        // zones after the error has already been set. Unlike `canLocalLogin`, there is no guest
        // substitution and no synthesized default entry. The first matching entry with zones posts
        // a non-live result and stops.
        if(failedError || notConnectedError || connectionTimedOut || unknownError)
        {
            List<LoginEntry> result = App.mApplication.mDatabaseSQLHelper.getUserNames(HDMSLiveSession.getInstance().getUsername());
            for(LoginEntry loginEntry: result)
            {
                if(loginEntry.getPassword().equals(HDMSLiveSession.getInstance().getPassword()))
                {
                    List<MusicZoneEntry> musicZones =
                            App.mApplication.mDatabaseSQLHelper.getMusicZones(HDMSLiveSession.getInstance().getUsername());
                    if (musicZones != null && musicZones.size() > 0) {
                        Log.e("Relogin", "Something");
                        setIsFullListing(true);
                        Runnable HTTPAsyncRunnable = getHTTPResultRunnable(musicZones, true, false);
                        mHandler.post(HTTPAsyncRunnable);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reports success without processing any listing; no result runnable is posted.
     */
    @Override
    public void HTTPResultRecentlyDownloaded()
    {
        HDMSEvent loginDoneEvent = new HDMSEvent(HDMSEvents.LoginSuccess);
        HDMSEventManager.getInstance().addEvent(loginDoneEvent);

        Log.e("Cached", "HTTPResultRecentlyDownloaded");
    }
    
    /**
     * A text result leaves the zones null, so the runnable parses the listing from the text.
     */
    private HTTPResultRunnable getHTTPResultRunnable(String result, boolean gotResult, boolean live)
    {
        return getHTTPResultRunnable(null, result, gotResult, live);
    }

    /**
     * A zones result passes an empty string, so the runnable works from the stored zones instead
     * of parsing.
     */
    private HTTPResultRunnable getHTTPResultRunnable(List<MusicZoneEntry> musicZones, boolean gotResult, boolean live)
    {
        return getHTTPResultRunnable(musicZones, "", gotResult, live);
    }

    /**
     * The runnable always fires the login result event and then Authenticated, in that order. A
     * positive code from `processLoginResult`, together with a real result and auto-login still
     * on, lets the connect step run. Anything else hides the auto-login screen.
     */
    private HTTPResultRunnable getHTTPResultRunnable(final List<MusicZoneEntry> musicZones, String result, boolean gotResult, boolean live)
    {
        return new HTTPResultRunnable(gotResult, result)
        {
            @Override
            public void run()
            {
                int errorCode;
                if(musicZones == null)
                {
                    errorCode = SystemsListing.getInstance().processLoginResult(mResult, live, getIsFullListing());
                }
                else
                {
                    errorCode = SystemsListing.getInstance().processLoginResult(musicZones, live, getIsFullListing());
                }

                HDMSLoginResult result = new HDMSLoginResult(errorCode, live);
                HDMSEventManager.getInstance().addEvent(result);

                HDMSEvent authEvent = new HDMSEvent(HDMSEvents.Authenticated);
                HDMSEventManager.getInstance().addEvent(authEvent);

                //Ok to start the connect
                if(mGotResult && mAutoLogin && errorCode > 0)
                {
                    // With auto-connect on, ConnectStart fires only when a websocket exists and is
                    // neither connecting nor connected. Otherwise nothing happens here and the
                    // screen flag is left as it is.
                    if(!mAutoConnectEnabled)
                    {
                        hideAutoLoginScreen();
                    }
                    else if(Connect.getInstance().getWebSocket() != null && !Connect.getInstance().getWebSocket().isConnecting() && !Connect.getInstance().getWebSocket().isConnected())
                    {
                        HDMSEvent connectGoEvent = new HDMSEvent(HDMSEvents.ConnectStart);
                        HDMSEventManager.getInstance().fireEvent(connectGoEvent);

                        Log.e("Login", "1");
                    }
                }
                else
                {

                    hideAutoLoginScreen();

                }

                // Cleared after every result, so only the first result after auto-login is enabled
                // can start a connection.
                mAutoLogin = false;
            }
        };
    }
    /**
     * Clears `mAutoLogin` as well, so a result that arrives after the screen is hidden will not
     * start a connection.
     */
    public void hideAutoLoginScreen()
    {
        if(mDisplayAutoLogin)
        {
            mDisplayAutoLogin = false;
            mAutoLogin = false;
        }
    }

    /**
     * Returns false only when credentials are missing, or when a remote login is needed but the
     * device is offline and not logged in. Every other path returns true after starting or
     * skipping the login.
     */
    public boolean startAutoLogin()
    {
        String username = HDMSLiveSession.getInstance().getUsername();
        String password = HDMSLiveSession.getInstance().getPassword();
        if(username == null || password == null) return false;

        //Check for direct connection and process the connect
        if(HDMSLiveSession.getInstance().isManualConnection() && !HDMSLiveSession.getInstance().getLastUserName().equals(HDMSLiveSession.getDefaultUserName()))
        {
            HDMSEvent connectGo = new HDMSEvent(HDMSEvents.ConnectStart);
            HDMSEventManager.getInstance().fireEvent(connectGo);
            return true;
        }

        boolean tryConnect = false;
        // `canLocalLogin` is evaluated only when auto-login is on. When it succeeds, it has
        // already posted a result, so no remote attempt is made.
        if(isAutoLogin() && !canLocalLogin())
        {
            tryConnect = true;
        }

        if(tryConnect && MachineSettings.getInstance().hasNetworkConnectivity())
        {
            // An existing authenticated and connected session only reports LoginDone and sends no
            // new request.
            if(HDMSLiveSession.getInstance().isLoggedIn() && Connect.getInstance().getWebSocket() != null && Connect.getInstance().getWebSocket().isConnected())
            {
                HDMSEvent loginDone = new HDMSEvent(HDMSEvents.LoginDone);
                HDMSEventManager.getInstance().addEvent(loginDone);
            }
            else
            {
                // Set before `onLogin` so its offline and error paths can hide the screen and
                // cancel auto-connect.
                mDisplayAutoLogin = true;
                HDMSEvent loginGo = new HDMSEvent(HDMSEvents.LoginStart);
                HDMSEventManager.getInstance().addEvent(loginGo);

                onLogin(HDMSLiveSession.getInstance().getUsername(), HDMSLiveSession.getInstance().getPassword());
            }
            return true;
        }
        else if(tryConnect && HDMSLiveSession.getInstance().isLoggedIn())
        {
            // Offline but still logged in, both events are fired directly, LoginDone first, so the
            // connection starts without a fresh listing.
            HDMSEvent loginDone = new HDMSEvent(HDMSEvents.LoginDone);
            HDMSEventManager.getInstance().fireEvent(loginDone);
            HDMSEvent connectGoEvent = new HDMSEvent(HDMSEvents.ConnectStart);
            HDMSEventManager.getInstance().fireEvent(connectGoEvent);
            return true;
        }
        else if(!tryConnect)
        {
            // Reached when auto-login is off or the local login already succeeded.
            return true;
        }
        return false;
    }

    /**
     * Refreshes at once when the last refresh is over an hour old; otherwise it schedules one for
     * the remainder of the hour. For example, 20 minutes elapsed is 1200 s, so the timer gets
     * 3,600,000 − 1,200,000 = 2,400,000 ms. A zero time schedules nothing.
     */
    public void checkRefresh(){
        if (mLastRefresh != null)
            Log.d("Time Last Refresh", " " + mLastRefresh.toString());
        if (mLastRefresh != null && mLastRefresh.getTime() > 0) {
            Date nowTime = new Date(System.currentTimeMillis());
            long elapsedSeconds = (nowTime.getTime() - mLastRefresh.getTime()) / 1000;
            if (elapsedSeconds > (60 * 60)) // Every 60 minutes check
            {
                // A full listing with no radius limit.
                refreshSystemList(true, false);
            } else {
                startRefreshTimer(60 * 60 * 1000 - (nowTime.getTime() - mLastRefresh.getTime()));
            }
        }
    }
    
    /**
     * The tick interval equals the whole duration, so only `onFinish` does work. Each finish
     * refreshes and starts another one-hour timer, keeping the chain going hourly.
     */
    private void startRefreshTimer(long time) {
        new CountDownTimer(time,time) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                refreshSystemList(true, false);
                startRefreshTimer(60 * 60 * 1000);
            }
        }.start();
    }

    /**
     * Saves nothing when there is no main activity. A null refresh time is saved as 0, which the
     * constructor restores as epoch and `checkRefresh` then ignores.
     */
    public void savePreferences() {
        if (App.getMainActivity() == null) return;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.getMainActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("autoConnect", isAutoConnectEnabled());
        long refreshTime = 0;
        if (mLastRefresh != null)
            refreshTime = mLastRefresh.getTime();
        editor.putLong("refreshTime", refreshTime);
        editor.apply();
    }
}

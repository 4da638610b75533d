/*
 * Sets up app-wide services at launch and tracks the activity lifecycle to manage multicast DNS
 * discovery, a local broadcast receiver, a bound location service and a recurring minimum-version
 * check. onCreate resets several static flags, opens the database, clamps the font scale, and
 * starts the event manager and DNS discovery. It then starts a one-second Wi-Fi poll and, when
 * due, the AppVersionValidator thread. Validator callbacks arrive on that thread. They wait until
 * a main activity is registered and then post work to the shared runnable handler, which either
 * reschedules the check or shows an update popup whose OK opens the store page. The static fields
 * hold settings plus the current main activity and handler, which other classes set.
 */
package com.dalvoto.crowdDJ;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoto.crowdDJ.DataBase.DatabaseSQLHelper;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Login;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.HDMSLive.MultiCastDNS;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;

import java.util.Date;

public class App extends Application implements Application.ActivityLifecycleCallbacks,
        AppVersionValidator.Listener, GenericPopup.Listener {
    public DatabaseSQLHelper mDatabaseSQLHelper;
    public static String gDebugString = "crowdDJ_app";
    /**
     * Assigned in onCreate before super.onCreate; AppVersionValidator reads it from its own thread
     * to get the package manager and package name.
     */
    public static App mApplication;
    private MultiCastDNS mMultiCastDNS;
    public boolean mLoadedOnce = false;

    static public boolean mGoogleChromeApp = false;

    static public boolean mDebugMode = false;
    static public boolean mRecordMessages = false;
    static public boolean m24HourRestart = false;
    static public boolean mAlwaysRunIntro = false;
    static public boolean m24ClearCache = false;
    static public boolean mAllowCrashReporting = true;
    static public boolean mDoMemoryDump = false;
    static public boolean mTurnTablet = false;
    static public boolean mIsKioskApp = false;
    static public boolean mDrawOfflineMapIcons = false;

    static public final int gHistorySize = 100;
    static public final int gPlayListSize = 100;

    // universal search filter
    static public final int gRepeatSongFilter = 20;

    // to reset to song list this period of simple inactivity
    static public final int gResetToDefaultTime = 30000;

    static public boolean mPullDownHistory = true;
    static public boolean mAutoUpdate = false;
    static public boolean mAutoScrollSearch = false;
    static public boolean mResetSearch = true;
    static public boolean mLocalServer = false;
    static public boolean mMaterialMenu = false;
    static public boolean mShowPlayListOnConnect = false;
    static public boolean mShowPrivacy = false;
    static public boolean mUseHapticFeedback = true;
    static public boolean mUseMessageBoard = true;
    static public boolean mCompressMessages = true;
    static public boolean mUseCompression = true;

    /**
     * Volatile because waitUntilReady polls it from the validator thread while it is set on the UI
     * thread.
     */
    static private volatile AppCompatActivity mMainActivity = null;

    static public AppCompatActivity getMainActivity() {

        return mMainActivity;
    }
    static public void setMainActivity(AppCompatActivity pActivity) {

        mMainActivity = pActivity;
    }
    /**
     * Clears only when the caller is the registered activity, so a late teardown of an older
     * activity cannot wipe a newer activity's registration.
     */
    static public void clearMainActivity(AppCompatActivity pActivity) {

        if (mMainActivity == pActivity) {
            mMainActivity = null;
        }
    }

    /**
     * Must be set by other code; until it is, startStoreIntent and startTimer return without doing
     * anything.
     */
    static private Handler mRunnableHandler = null;

    static public Handler   getRunnableHandler() {

        return mRunnableHandler;
    }
    static public void      setRunnableHandler(Handler pHandler) {

        mRunnableHandler = pHandler;
    }

    private AppVersionValidator mValidator = null;

    static private final String mLastCheckPreference = "AppValid";
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000; the minimum gap between version
     * checks.
     */
    static private final int mCheckTime = 60 * 60 * 1000;

    @Override
    public void onCreate() {
        // These assignments override the declared defaults on every launch; mResetSearch ends up
        // true only when mTurnTablet is set.
        mResetSearch = false;
        mShowPlayListOnConnect = false;
        if (mTurnTablet) {
            mResetSearch = true;
        }
        mApplication = this;
        super.onCreate();
        mDatabaseSQLHelper = new DatabaseSQLHelper(this);
        WebImageLoader.getInstance().setDataBase(mDatabaseSQLHelper);
        registerActivityLifecycleCallbacks(this);
        DisplayMetrics metric = getResources().getDisplayMetrics();
        Configuration configuration = getResources().getConfiguration();
        // Clamps the system font scale to the range 0.9 to 1.0: 1.3 becomes 1.0, 0.85 becomes 0.9,
        // and 0.95 is kept, then applies it to the base context's resources.
        if (configuration.fontScale > 1.0F) {
            configuration.fontScale = 1.0F;

        } else if (configuration.fontScale < 0.9F) {
            configuration.fontScale = 0.9F;

        }
        getBaseContext().getResources().updateConfiguration(configuration,
                metric);
        JsonMessageBuilder.setUniqueDeviceID(getApplicationContext());
        Login.getInstance().setAutoLogin(true);
        Login.getInstance().setAutoConnectEnabled(true);
        HDMSLiveSession.getInstance().loadPreferences();
        HDMSEventManager.getInstance().start();
        HDMSEventManager.getInstance().setRunning(true);
        mMultiCastDNS = new MultiCastDNS();
        mMultiCastDNS.initializeDiscoveryListener();
        startConnectionTester();
        // With the default flags (mAutoUpdate false) the check always runs; it is skipped only
        // when auto-update is on and debug mode is off.
        if (!mAutoUpdate || mDebugMode) {
            startValidator();
        }

        enableSystemListingRetrieval();

        return;
    }

    private void enableSystemListingRetrieval() {

        // Store listing retrieval state in SharedPreferences
        SharedPreferences sharedPref = getSharedPreferences("SystemListingRetrieval", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The key is String.valueOf of the resource id int, so the stored key is the id's decimal
        // digits, not the string resource's text.
        editor.putBoolean(String.valueOf(R.string.enable_system_listing_retrieval), true);
        editor.apply();
    }

    private void startValidator() {

        // The check time is saved only in startStoreIntent, so a passing check leaves the stored
        // time unchanged and needsUpdating keeps judging by the last failed check.
        if (!needsUpdating()) return;

        mValidator = new AppVersionValidator();
        mValidator.setListener(this);
        mValidator.start();
    }

    private boolean needsUpdating() {

        SharedPreferences preferences = getSharedPreferences("LastInstall", MODE_PRIVATE);
        long ms = preferences.getLong(mLastCheckPreference, -1);
        // A missing preference reads as the -1 default, which counts as never checked.
        if (ms <= -1L) return true;

        Date lastCheck = new Date(ms);
        Date nowD = new Date(System.currentTimeMillis());
        long nowTime = nowD.getTime();
        long checkTime = lastCheck.getTime();
        // Strictly greater than one hour: a check saved at 10:00 gives false at 10:30 (1,800,000
        // ms) and at exactly 11:00, and true one millisecond later.
        return (nowTime - checkTime) > mCheckTime;
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
        HDMSEventManager.getInstance().setRunning(false);
        return;
    }

    @Override
    public void onLowMemory() {

        // Drops cached web images, then asks for collection twice around finalization so objects
        // freed by finalizers can also be reclaimed.
        WebImageLoader.getInstance().clearCache();
        System.gc();
        System.runFinalization();
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {

        Log.e(gDebugString, "onTrimMemory - Start");
        WebImageLoader.getInstance().clearCache();
        super.onTrimMemory(level);
        Log.e(gDebugString, "onTrimMemory - End");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        return;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        return;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.e("App", "Started: " + activity.getLocalClassName());

        //-------------------------------
        // Bind the location service when the kiosk activity starts
        if (activity instanceof KioskMainActivity) {
            // The bound flag is set in onServiceConnected, so it prevents a second bind on later
            // kiosk starts once the connection has arrived.
            if (!mLocationServiceBound) {
                bindService(new Intent(this, LocationService.class), mForegroundOnlyServiceConnection,
                        BIND_AUTO_CREATE);
            }
        }
        //---------------------------------
    }
    @Override
    public void onActivityResumed(Activity activity) {
        Log.e("App", "Resumed: " + activity.getLocalClassName());
        // Cancelling the timer armed by onActivityPaused keeps DNS discovery running when one
        // activity pauses and another resumes within two seconds.
        cancelPauseTimer();
        mWifiConnected = MachineSettings.getInstance().isWifiConnected();
        Log.e("WiFi", "" + mWifiConnected);
        // Also refreshes the Wi-Fi state that the connection tester compares against.
        if (mWifiConnected) {
            mMultiCastDNS.addListener();
        }

        // mFailed stays true after an out-of-date result, so every resume re-prompts unless a
        // popup is already open; OK or Cancel clears mAppStorePopup.
        if (mFailed && mAppStorePopup == null) {
            startStoreIntent();
        }
        // mListening pairs this with the unregister in onActivityPaused, so HDMSLiveSession
        // receives these local broadcasts only while an activity is resumed.
        if (!mListening) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                    HDMSLiveSession.getInstance(),
                    new IntentFilter("com.dalvoto.crowdDJ.broadcast")
            );
            mListening = true;
        }
        return;
    }
    @Override
    public void onActivityPaused(Activity activity) {
        Log.e("App", "Paused: " + activity.getLocalClassName());
        // DNS discovery is removed only if no activity resumes within two seconds.
        startPauseTimer();
        if (mListening) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    HDMSLiveSession.getInstance());
            mListening = false;
        }
        return;
    }
    @Override
    public void onActivityStopped(Activity activity) {
        Log.e("App", "Stopped: " + activity.getLocalClassName());
        // Mirrors onActivityStarted: stops location updates before unbinding, and clears the flag
        // so the next kiosk start binds again.
        if (activity instanceof KioskMainActivity) {
            if (mLocationServiceBound) {
                mLocationService.removeLocationUpdates();
                unbindService(mForegroundOnlyServiceConnection);
                mLocationServiceBound = false;
            }
        }
        return;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Login preferences are saved whenever any activity is destroyed, not only the main one.
        Login.getInstance().savePreferences();
        return;
    }

    private CountDownTimer  mAppVersionTimer = null;
    private CountDownTimer  mAppPausedTimer = null;
    private boolean         mFailed = false;
    private GenericPopup    mAppStorePopup = null;


    private void cancelPauseTimer() {
        if (mAppPausedTimer!= null) {
            mAppPausedTimer.cancel();
        }
        mAppPausedTimer = null;
        return;
    }
    private void startPauseTimer() {
        cancelPauseTimer();
        // The interval equals the duration, so onTick does no useful work and only onFinish
        // matters.
        mAppPausedTimer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Log.e("App", "Cancelled DNS");
                mMultiCastDNS.removeListener();
                mAppPausedTimer = null;
            }
        };
        mAppPausedTimer.start();
        return;
    }


    @Override
    public void onVersionChecked(boolean pValid) {

        Log.e("Version", "OK: " + pValid);
        if (!pValid) {
            startStoreIntent();
        } else {
            // 24 hours = 86,400,000 ms before the next check.
            startTimer(24 * 60 * 60 * 1000);
        }

        mValidator = null;
        return;
    }

    private void startStoreIntent() {

        // Saving the time here stops needsUpdating from starting another check for an hour.
        saveLastCheckTime();
        mFailed = true;
        // Blocks the validator thread until a main activity is registered; on the main thread it
        // returns at once so the UI is never stalled.
        waitUntilReady();
        if (getRunnableHandler() == null)  return;
        // Runs two seconds later on the handler's thread and reads mMainActivity again, because
        // the activity may have been cleared in the meantime.
        getRunnableHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                AppCompatActivity activity = App.mMainActivity;
                if (activity == null) return;
                // retrieve the content view
                View vw = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                String title = "Update Available";
                String message = "Your app is out of date, please update to the latest version";
                String btnOK = "OK";
                String btnCancel = null;
                // A popup id of 0 and a null cancel label, so only the OK button carries text.
                mAppStorePopup = new GenericPopup(vw, 0, title, message, btnOK, btnCancel);
                mAppStorePopup.setListener(App.this);
                mAppStorePopup.display();
            }
        }, 2000);
    }

    private void waitUntilReady() {

        // Off the main thread, loops, sleeping one second at a time, until a main activity has
        // been set.
        if (Looper.myLooper() == Looper.getMainLooper()) return;
        // The only exit is a main activity being set; an interrupt is printed and the loop
        // continues.
        while (mMainActivity == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveLastCheckTime() {

        SharedPreferences preferences = getSharedPreferences("LastInstall", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Date date = new Date(System.currentTimeMillis());
        long ms = date.getTime();
        editor.putLong(mLastCheckPreference, ms);
        // commit writes synchronously, so the time is stored before the popup is scheduled.
        editor.commit();
    }

    @Override
    public void onVersionCheckError() {

        mValidator = null;
        // After an error the check is retried in one hour instead of 24.
        startTimer(60 * 60 * 1000);
    }

    private void cancelTimer() {

        if (mAppVersionTimer != null) {
            mAppVersionTimer.cancel();
        }
        mAppVersionTimer = null;
    }

    private void startTimer(final int pMillis) {

        cancelTimer();
        waitUntilReady();
        if (getRunnableHandler() == null)  return;
        // The CountDownTimer is built inside the posted runnable so it is created on the handler's
        // looper thread rather than on the validator thread. When the timer finishes,
        // startValidator runs and checks needsUpdating again.
        getRunnableHandler().post(() -> mAppVersionTimer = new CountDownTimer(pMillis, pMillis) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {

                startValidator();
            }
        }.start());
    }



    @Override
    public void onGPOK(int pAlertID) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store listing for this package; if no app can handle a market URI, the
        // exception is only printed, and the popup reference is cleared either way.
        intent.setData(Uri.parse("market://details?id=" + mApplication.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        mAppStorePopup = null;
    }

    @Override
    public void onGPCancel(int pAlertID) {

        mAppStorePopup = null;
    }

    /**
     * The last Wi-Fi state seen, shared by onActivityResumed and the connection tester so DNS
     * listeners are toggled only on a change.
     */
    private boolean mWifiConnected = false;

    private void startConnectionTester() {

        // Each onFinish starts a new one-second timer, so the poll repeats for the life of the
        // process; DNS discovery is added or removed only when the state flips.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                boolean connected = MachineSettings.getInstance().isWifiConnected();
                if (connected != mWifiConnected) {
                    if (connected) {
                        mMultiCastDNS.addListener();
                    } else {
                        mMultiCastDNS.removeListener();
                    }
                }
                mWifiConnected = connected;
                startConnectionTester();
            }
        }.start();
    }

    //------------------------------
    // LOCATION SERVICE

    private LocationService mLocationService = null;
    /**
     * Tracks whether HDMSLiveSession is registered as a local broadcast receiver.
     */
    private boolean mListening = false;

    private boolean mLocationServiceBound = false;

    // Provides a bridge between the lifecycle of the Activity and the Service
    private final ServiceConnection mForegroundOnlyServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its LocalBinder.
            LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
            mLocationService = binder.getService();
            // Updates start here only if permission is already held; otherwise
            // startLocationServices must be called later, once the permission is granted.
            if (HDMSLiveSession.getInstance().hasLocationPermission()) {
                // start location services when it starts up
                startLocationServices();
            }
            mLocationServiceBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {

            mLocationService = null;
            mLocationServiceBound = false;
        }
    };

    /**
     * Marks location as enabled in the session even when the service is not yet bound; in that
     * case the updates begin in onServiceConnected if the permission check passes.
     */
    public void startLocationServices() {

        HDMSLiveSession.getInstance().setLocationServiceEnabled(true);
        if (mLocationService != null) {
            mLocationService.requestLocationUpdates();
        }
    }
    //------------------------------
}

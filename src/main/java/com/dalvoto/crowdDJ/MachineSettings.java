/*
 * A process-wide singleton holding device and session state: network checks made through the main
 * activity's system services, a choice of storage directory, the location setting, a soft-button
 * height measured once and cached, a search-on-active flag, and the clock offset to the server.
 * The connectivity checks, disableSearch and appIsActive return false or do nothing while
 * App.getMainActivity() is null. The search flag follows a cycle through the kiosk activity's
 * preferences: disableSearch stores the current time, appIsActive compares that stamp against one
 * hour, and clearSearch stores -1 so appIsActive keeps search on. getTimeDiffToServer returns 0
 * until setTimeDifference has parsed a "time" value.
 */
package com.dalvoto.crowdDJ;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MachineSettings
{
    /**
     * 1000 * 60 * 60 = 3,600,000 ms; appIsActive re-enables search only once the stored inactive
     * stamp is older than this.
     */
    private static final long gMaxInactiveTime = (1000 * 60) * 60; // 1 hour
    /**
     * Preference key holding either the epoch milliseconds written by disableSearch or -1 written
     * by clearSearch.
     */
    private static final String gInactiveTime = "App Inactive";

    private static final MachineSettings mInstance = new MachineSettings();
    public static MachineSettings getInstance()
    {
        return mInstance;
    }

    /**
     * -1 means not yet measured; any value of 0 or more is returned from the cache by
     * getSoftButtonMenuHeight.
     */
    private int mSoftButtonMenuHeight = -1;
    private boolean mSearchOnActive = true;

    public static final int PERMISSIONS_WRITE_EXTERNAL_ID = 254;
    public static final int PERMISSIONS_PHONE_STATE_ID = 253;
    public static final int PERMISSIONS_ACCESS_FINE_LOCATION_ID = 255;

    /**
     * Server time minus local time in milliseconds, so a positive value means the server clock is
     * ahead.
     */
    private long mTimeDiffToServer = 0;

    public boolean hasNetworkConnectivity()
    {
        if( App.getMainActivity() == null)
            return false;

        ConnectivityManager cm = (ConnectivityManager)App.getMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // checks the network interface to see if it is in fact connected.
        NetworkInfo networkInfo = (cm != null)?cm.getActiveNetworkInfo():null;
        // Only the CONNECTED state counts, so a network that is still connecting gives false.
        return ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED));
    }

    /**
     * Checking if WiFi is Enabled.
     * @return true if wifi is enabled or an ethernet connection is available
     */
    public boolean isWIFIEnabled()
    {
        if( App.getMainActivity() == null)
            return false;

        ConnectivityManager connManager = (ConnectivityManager)App.getMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo can return null for ethernet on devices without that interface, hence the
        // null check below.
        NetworkInfo mInternetWatchdog = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        WifiManager wifiManager = (WifiManager)App.getMainActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(wifiManager != null)
        {
            // An enabled Wi-Fi radio is enough for true even when it has not joined a network.
            if(wifiManager.isWifiEnabled())
            {
                return true;
            }
        }

        if(mInternetWatchdog != null) {
            // Reached only when Wi-Fi is off; ethernet then counts if it is available, not
            // necessarily connected.
            return mInternetWatchdog.isAvailable();
        }

        return false;
    }

    /**
     * Checking if WiFi is Connected.
     * @return true if it is connected either Ethernet or wi-fi
     */
    public boolean isWifiConnected()
    {
        if( App.getMainActivity() == null)
            return false;

        ConnectivityManager connManager = (ConnectivityManager)App.getMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo ethernetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        if(wifiInfo != null && wifiInfo.isConnected())
            return true;

        // Ethernet also counts while still connecting, whereas Wi-Fi above must be fully
        // connected.
        if(ethernetInfo != null && ethernetInfo.isConnectedOrConnecting())
            return true;

        return false;
    }

    public boolean hasEtherNetConnection()
    {
        if( App.getMainActivity() == null)
            return false;

        ConnectivityManager connManager = (ConnectivityManager)App.getMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ethernetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if(ethernetInfo != null && ethernetInfo.isConnectedOrConnecting())
            return true;

        return false;
    }

    public static String getRootDirectory(View view)
    {
        String rootDir = "";

        String storageState = null;

        // reading the external storage state can throw, fall back to internal storage then
        try {
            storageState = Environment.getExternalStorageState();
        }
        catch (NumberFormatException | NullPointerException e)
        {
            //assign null as to break out to using the internal storage.
            storageState = null;
        }

        // Either state picks one of the app's own context directories: the files directory when
        // external storage is mounted, the cache directory otherwise.
        if(storageState != null && Environment.MEDIA_MOUNTED.equals(storageState))
        {
            rootDir += ""+view.getContext().getFilesDir();
        }
        else
        {
            rootDir += ""+view.getContext().getCacheDir();
        }

        return rootDir;
    }

    /**
     * Checks whether the location mode setting is anything other than off.
     * @param context
     * @return true if location services are enabled
     */
    public static boolean isLocationServicesEnabled(Context context)
    {
        int locationMode = 0;

        try {
            // If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF, so
            // the method reports disabled.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
        catch (Settings.SettingNotFoundException ex) {
            ex.printStackTrace();
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public int getSoftButtonMenuHeight()
    {
        if(mSoftButtonMenuHeight > -1)
            return mSoftButtonMenuHeight;

        // Set before measuring, so once this line runs later calls return the cached value instead
        // of measuring again.
        mSoftButtonMenuHeight = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mHeightPixels = metrics.heightPixels;

        // the real display height, including the soft button menu
        DisplayMetrics realMetrics = new DisplayMetrics();
        App.getMainActivity().getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        int mRealHeightPixels = realMetrics.heightPixels;

        // The gap between real and usable height, e.g. 1920 real minus 1800 usable gives 120; a
        // negative result is clamped to 0.
        mSoftButtonMenuHeight = mRealHeightPixels - mHeightPixels;
        if(mSoftButtonMenuHeight < 0)
            mSoftButtonMenuHeight = 0;

        return mSoftButtonMenuHeight;
    }

    public void clearSearch()
    {
        setSearchOnActive(true);

        // Storing -1 makes appIsActive return early with search left on; the main activity must be
        // a KioskMainActivity for the cast to hold.
        SharedPreferences.Editor editor = ((KioskMainActivity) App.getMainActivity()).getPreferences().edit();
        editor.putLong(gInactiveTime, -1);
        editor.apply();
    }

    /**
     * Only flips the flag; any stamp stored by disableSearch remains, so a later appIsActive can
     * turn search off again.
     */
    public void resetSearch()
    {
        setSearchOnActive(true);
    }

    public void disableSearch()
    {
        setSearchOnActive(false);
        if(App.getMainActivity() == null)
            return;
        SharedPreferences.Editor editor = ((KioskMainActivity)App.getMainActivity()).getPreferences().edit();
        editor.putLong(gInactiveTime, new Date().getTime());
        editor.apply();
    }

    public void appIsActive()
    {
        // Set first, so with no activity, a non-kiosk activity or no stored stamp, search stays
        // enabled.
        setSearchOnActive(true);
        if(App.getMainActivity() == null)
            return;

        if(App.getMainActivity() instanceof KioskMainActivity)
        {
            SharedPreferences prefs = ((KioskMainActivity) App.getMainActivity()).getPreferences();

            Date date = null;
            long tempTime = prefs.getLong(gInactiveTime, -1);
            if(tempTime == -1)
            {
                return;
            }
            date = new Date(tempTime);
            // E.g. a stamp 1,800,000 ms old is not over 3,600,000, so search stays disabled; one
            // 7,200,000 ms old re-enables it.
            setSearchOnActive((new Date().getTime() - date.getTime()) > gMaxInactiveTime);
        }
    }

    public void setSearchOnActive(boolean searchOnActive)
    {
        mSearchOnActive = searchOnActive;
    }

    public boolean canSearchOnActive()
    {
        return mSearchOnActive;
    }

    public void setTimeDifference(JSONObject jsonObject)
    {
        try
        {
            // Without a "time" key the previous offset is kept.
            if(jsonObject.containsKey("time"))
            {
                //Date formats
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

                // Local time is captured before parsing, so the parse cost falls into the offset.
                Date localTime = new Date();

                // The pattern carries no zone, so the string is read in the device's default time
                // zone; a server value 5 s ahead gives an offset of +5000, and a parse error
                // leaves the old offset.
                Date serverTime = sdf.parse(jsonObject.getString("time"));

                //Get the difference in two dates in milliseconds
                mTimeDiffToServer = serverTime.getTime() - localTime.getTime();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public long getTimeDiffToServer() {
        return mTimeDiffToServer;
    }
}

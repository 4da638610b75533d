package com.dalvoto.crowdDJ;

import java.util.HashMap;

/**
 * This class contains the functions needed to load and get the info from the
 * configuration map.
 */
public class Configuration {

    /** The maximum size of the recently played history (20 on a kiosk device, 100 otherwise) */
    public static final int gHistorySize = App.mIsKioskApp ? 20 : 100;

    /** The maximum size of the playlist (20 on a kiosk device, 100 otherwise) */
    public static final int gPlayListSize = App.mIsKioskApp ? 20 : 100;

    /** The maximum repeat songs of a played song that can be played on the temp playlist on a kiosk device */
    public static final int gRepeatSongFilter = 20;

    /** The Key for IP info in the mConfiguration map */
    public static final String gIPAddress      = "IP";

    /** The Key for Zone Name info in the mConfiguration map */
    public static final String gZoneName       = "ZoneName";

    /** The Key for Zone info in the mConfiguration map */
    public static final String gZone           = "Zone";

    /** The Key for System Version info in the mConfiguration map */
    public static final String gSystemVersion  = "SystemVersion";

    /** The Key for Kiosk Version info in the mConfiguration map */
    public static final String gKioskVersionFull    = "KioskVersion";

    /** The Key for Launcher Version info in the mConfiguration map */
    public static final String gLauncherVersionFull = "LauncherVersion";

    /** The Key for Client Name info in the mConfiguration map */
    public static final String gClientName     = "ClientName";

    /** The Key for Serial info in the mConfiguration map */
    public static final String gSerial         = "Serial";

    /** The Key for Connection Mode info in the mConfiguration map */
    public static final String gConnectionMode = "ConnectionMode";

    /** The Key for Network Type info in the mConfiguration map */
    public static final String gNetworkType    = "NetworkType";

    /** The Key for User Name info in the mConfiguration map */
    public static final String gUserName       = "UserName";

    /** The Key for Shutdown info in the mConfiguration map */
    public static final String gShutDown       = "ShutDown";

    /** The Key for Battery info in the mConfiguration map */
    public static final String gBattery        = "Battery";

    /** The Key for System Code info in the mConfiguration map */
    public static final String gSystemCode     = "SystemCode";

    /** The Key for Shows Spotify info in the mConfiguration map */
    public static final String gShowSpotify    = "Spotify";

    /** The Key for Spotify ID info in the mConfiguration map */
    public static final String gSpotifyID      = "SpotifyID";

    /** The hashmap containing the loaded kiosk info */
    private static HashMap<String, String> mConfiguration = new HashMap<String, String>();

    /**
     * This method will clear and then populate the hashmap with current kiosk configuration found
     * in the data saver loader.
     */
    public static void load() {
        // If it is a phone device there is no saved data to load
        if (App.mIsKioskApp == false)
            return;

        // Clearing first drops keys that are no longer in the saved data, so a reload never keeps
        // stale values from an earlier load.
        mConfiguration.clear();
        for (String line : DataSaver.load()) {
            int index = line.indexOf(" ");
            if (index < 0) continue;

            String key =  line.substring(0, index);
            String val =  line.substring(index + 1, line.length());
            // A key that appears more than once keeps the value from its last line.
            mConfiguration.put(key, val);
        }
        // This is written after the loop, so the Spotify flag is always "false" after a load,
        // whatever the saved data held.
        mConfiguration.put(gShowSpotify, "false");
    }   

    /**
     * This method will get the value to a given key in the mConfiguration map.
     * @param aKey The key that is associated with value that is being retrieved
     * @return The value at the given key
     */
    public static String get(final String aKey) {
        // This returns null for any key that was never loaded or put, and on a phone device before
        // any put, since load() returns early there.
        return mConfiguration.get(aKey);
    }   

    /**
     * This method will put a value to a given key in the mConfiguration map and return
     * what was previously at the given key
     * @param aKey The key that is associated with value that is being changed
     * @param aValue The new value
     * @return The previous value at the given key
     */
    public static String put(final String aKey, final String aValue) {
        // This changes only the in-memory map. The next load() on a kiosk device clears the map
        // and rebuilds it, which discards this value.
        return mConfiguration.put(aKey, aValue);
    }   
}

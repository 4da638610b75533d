/*
 * Turns Android location fixes into in-process broadcasts. A client binds, gets the service
 * through LocalBinder, and calls requestLocationUpdates to register the one shared listener. Each
 * fix that listener receives is sent as an ACTION_BROADCAST intent carrying the Location under
 * EXTRA_LOCATION. removeLocationUpdates unregisters that same listener, so updates keep arriving
 * until it is called.
 */
package com.dalvoto.crowdDJ;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Bound by App while the main activity runs. Asks Android for location updates while the location
 * permission is held and broadcasts each fix locally on "com.dalvoto.crowdDJ.broadcast", where
 * HDMSLiveSession receives it.
 */
public class LocationService extends Service {

    public static final String ACTION_BROADCAST = "com.dalvoto.crowdDJ.broadcast";
    /** The extra holding the fix (a Location). */
    public static final String EXTRA_LOCATION = "location";

    /**
     * Minimum time between updates, in milliseconds, passed to LocationManager: 10000 asks for a
     * fix at most about every 10 seconds.
     */
    private static final long gUpdateInterval = 10000;
    /**
     * Minimum movement in metres before LocationManager delivers another fix.
     */
    private static final float gUpdateDistance = 10;

    public class LocalBinder extends Binder {
        /**
         * Hands the client the service object itself, so it can call requestLocationUpdates and
         * removeLocationUpdates directly.
         */
        public LocationService getService() { return LocationService.this; }
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * A single listener instance is kept so that removeUpdates is given the same object that was
     * registered; a new lambda per request could not be unregistered.
     */
    private final LocationListener mLocationListener = location -> {
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Fine permission uses GPS, coarse permission the network; without either nothing starts. */
    public void requestLocationUpdates() {
        // Fine permission is checked first, so with both permissions granted GPS is used; with
        // only coarse, the network provider is used.
        String provider = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ? LocationManager.GPS_PROVIDER
                : hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            return;
        }
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The main looper makes the listener run on the UI thread, whichever thread calls this
            // method.
            locationManager.requestLocationUpdates(provider, gUpdateInterval, gUpdateDistance, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // A permission revoked after the check, or an unavailable provider, ends here; nothing
            // is registered and no broadcast follows.
            Log.e(App.gDebugString, "Location updates unavailable: " + e.getMessage());
        }
    }

    public void removeLocationUpdates() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
    }
}

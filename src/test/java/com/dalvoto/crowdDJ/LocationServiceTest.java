/*
 * Checks that a location fix simulated on the platform's LocationManager travels through
 * LocationService and a local broadcast into the session. The session then measures distances from
 * that fix. After updates are removed, a new fix must no longer change the stored location.
 */
package com.dalvoto.crowdDJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    @Test
    public void locationFixReachesTheSession() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location makes hasLocationPermission true, which the service needs before
        // it asks for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        // The session itself is the receiver for the service's local broadcasts, so it hears about
        // each fix.
        LocalBroadcastManager.getInstance(app).registerReceiver(session, new IntentFilter("com.dalvoto.crowdDJ.broadcast"));
        LocationService service = Robolectric.setupService(LocationService.class);
        assertTrue(session.hasLocationPermission());
        session.setLocationServiceEnabled(true);
        service.requestLocationUpdates();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5007);
        fix.setLongitude(-0.1246);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The listener callback and the broadcast are delivered on the main looper, so it is run
        // before asserting.
        ShadowLooper.idleMainLooper();

        assertTrue(session.isCurrentLocationDetected());
        // A venue 0.01 degrees of latitude north is about 1.1 km away.
        assertEquals(1112, session.getDistanceToCurLocation(51.5107, -0.1246), 5);

        // Once updates are removed, the fix at 52.0 is not received. The distance is therefore
        // still measured from 51.5007 and stays about 1112 m.
        service.removeLocationUpdates();
        fix.setLatitude(52.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(1112, session.getDistanceToCurLocation(51.5107, -0.1246), 5);
    }
}

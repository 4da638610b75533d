/*
 * Checks two venue lookups. First, a location broadcast handed to HDMSLiveSession places the
 * device at venue C. Constructing a SystemListAdaptor must then reorder the list passed in, in
 * place, nearest first. Second, SphereTree parses four venues and reports through its listener
 * into a blocking queue. The test then asks for the spheres inside London's bounds at zoom 14, and
 * for the venues at one point at zooms 19 and 11.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.dalvoto.crowdDJ.Drawable.Adaptors.SystemListAdaptor;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.LocationService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VenueFinderTest {
    /**
     * Builds an active venue whose coordinates are stored as strings, the way SystemJSON's setters
     * take them.
     */
    private static SystemJSON venue(String aName, double aLat, double aLng) {
        SystemJSON venue = new SystemJSON();
        venue.setClient_name(aName);
        venue.setClient_lat(String.valueOf(aLat));
        venue.setClient_lon(String.valueOf(aLng));
        venue.setActive(true);
        return venue;
    }

    @Test
    public void venuesAreListedNearestFirstAndTheMapDrawsAndFindsThoseAroundAPoint() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A and B lie 0.001 degrees of latitude apart and C lies 0.03 degrees north of A. P is far
        // outside the London bounds used below.
        SystemJSON a = venue("A", 51.500, -0.12), b = venue("B", 51.501, -0.12), c = venue("C", 51.530, -0.12), paris = venue("P", 48.85, 2.35);

        // The venue list sorts by distance from the device's location fix (here at C).
        Location here = new Location("");
        here.setLatitude(51.530);
        here.setLongitude(-0.12);
        HDMSLiveSession.getInstance().setLocationServiceEnabled(true);
        HDMSLiveSession.getInstance().onReceive(context, new Intent().putExtra(LocationService.EXTRA_LOCATION, here));
        List<SystemJSON> listing = new ArrayList<>(Arrays.asList(paris, a, c, b));
        new SystemListAdaptor(context, listing);
        // Seen from C, C itself comes first and B at 51.501 is nearer than A at 51.500. P comes
        // last. The list is checked after the constructor has reordered it.
        assertEquals(Arrays.asList(c, b, a, paris), listing);

        // The map's sphere tree: street-level spheres inside London's bounds, and the venues near a tap.
        SphereTree tree = new SphereTree(context);
        // The listener can be called from another thread, so results pass through a blocking
        // queue. Each poll waits up to 10 s.
        final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        tree.setListener(new SphereTree.SphereTreeListener() {
            @Override
            public void onListFinished(List<Sphere> aList) {
                results.add(aList);
            }

            @Override
            public void onFinishedParsing() {
                results.add("parsed");
            }
        });
        tree.parse(Arrays.asList(a, b, c, paris));
        // Spheres may be requested only after parsing has been reported finished.
        assertEquals("parsed", results.poll(10, TimeUnit.SECONDS));

        LatLngBounds london = new LatLngBounds(new LatLng(51.4, -0.3), new LatLng(51.6, 0.1));
        // At zoom 14, A, B and C must each get a sphere at their exact position, even A and B only
        // 0.001 degrees apart. P is not drawn because it lies outside the bounds.
        tree.getSpheres(14, london);
        HashSet<LatLng> drawn = new HashSet<>();
        for (Sphere sphere : (List<Sphere>) results.poll(10, TimeUnit.SECONDS)) {
            assertTrue(london.contains(sphere.getPosition()));
            drawn.add(sphere.getPosition());
        }
        assertEquals(new HashSet<>(Arrays.asList(new LatLng(51.500, -0.12), new LatLng(51.501, -0.12), new LatLng(51.530, -0.12))), drawn);

        // At zoom 19 only A matches the tapped point. At zoom 11 the match reaches B and C, about
        // 0.03 degrees away, but not P. The order isn't checked, so sets are compared.
        assertEquals(Arrays.asList(a), tree.getSystems(new LatLng(51.500, -0.12), 19));
        assertEquals(new HashSet<>(Arrays.asList(a, b, c)), new HashSet<>(tree.getSystems(new LatLng(51.500, -0.12), 11)));
    }
}

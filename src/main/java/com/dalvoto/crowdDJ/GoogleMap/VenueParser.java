package com.dalvoto.crowdDJ.GoogleMap;

import android.graphics.Point;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Buckets venues into a screen-sized grid of cells over the camera bounds and reduces busy cells
 * to one display venue.
 */
public class VenueParser {

    private static double gNumberOfColumns = 18.0;
    private static double gNumberOfRows = 9.0;
    private final static int gMaxMarkers = 2;

    private final HashMap<Long, VenueGroup> mGroups;

    private double mLatHeight;
    private double mLonWidth;

    private VenueParserListener mListener;

    public VenueParser() {

        mGroups = new HashMap<>();

        if(App.getMainActivity() != null) {

            Display display = App.getMainActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // One cell per 100 pixels, so a 1080x1920 screen gives 10.8 columns and 19.2 rows;
            // this overwrites the static defaults for every instance.
            gNumberOfColumns = (double) size.x / 100.0;
            gNumberOfRows = (double) size.y / 100.0;
        }
    }

    /**
     * A copy taken under the lock, so a parse running meanwhile does not change it under the
     * caller.
     */
    public HashMap<Long, VenueGroup> getVenueGroups() {

        synchronized (mGroups) {
            return new HashMap<>(mGroups);
        }
    }

    public double getLatHeight() {
        return mLatHeight;
    }

    public double getLonWidth() {
        return mLonWidth;
    }

    public void setListener(VenueParserListener aListener) {
        mListener = aListener;
    }

    /**
     * Works on a new thread each call; overlapping calls share mGroups and the cell sizes, so each
     * holds the lock through all three steps.
     */
    public void parse(final List<SystemJSON> aSystemsList, final LatLngBounds aCameraBounds, float zoomLevel) {

        Log.e(App.gDebugString, "" + zoomLevel);

        new Thread() {
            @Override
            public void run() {
                synchronized (mGroups) {
                    initialiseGroups(aCameraBounds);
                    addVenues(aSystemsList);
                    mergeVenues();
                }

                if (mListener != null)
                    mListener.onFinishedParsing();
            }
        }.start();

    }

    private void initialiseGroups(LatLngBounds aCameraBounds) {

        synchronized (mGroups) {
            mGroups.clear();

            double lat_diff = aCameraBounds.northeast.latitude - aCameraBounds.southwest.latitude;
            double lon_diff = aCameraBounds.northeast.longitude - aCameraBounds.southwest.longitude;

            // Latitude span divided by columns and longitude span by rows, the reverse of the
            // column and row counts' usual axes; createHash and reverseHash depend on these exact
            // sizes.
            mLatHeight = Math.abs(lat_diff / gNumberOfColumns);
            mLonWidth = Math.abs(lon_diff / gNumberOfRows);
        }
    }

    /**
     * Cell index from the offset of the point from -90,-180; the longitude index sits in the low
     * 32 bits and the scaled latitude index above it, so even the street level's longitude index
     * keeps to its own part.
     */
    private Long createHash(double aLat, double aLng) {

        long lat_id = (long)((aLat + 90.0) / mLatHeight);
        long lng_id = (long)((aLng + 180.0) / mLonWidth);

        return ((long)(lat_id * gNumberOfRows) << 32) + lng_id;
    }

    /**
     * Reverses createHash to the cell's south-west corner; it matches only while mLatHeight,
     * mLonWidth and gNumberOfRows are unchanged since hashing.
     */
    private LatLng reverseHash(Long aID) {

        long lat_id = aID >> 32;
        long lng_id = aID & 0xffffffffL;

        double lat = (((double)lat_id / gNumberOfRows) * mLatHeight) - 90.0;
        double lng = ((double)lng_id * mLonWidth) - 180.0;

        return new LatLng(lat, lng);
    }

    private void addVenues(List<SystemJSON> aSystemsList) {

        synchronized (mGroups) {

            List<Venue> venues = new Vector<>(aSystemsList.size());

            for(SystemJSON json : aSystemsList)
                venues.add(new Venue(json));

            for(Venue venue : venues) {

                //Determine which group this venue belongs to
                Long hash = createHash(venue.getLatitude(), venue.getLongitude());

                // Cells are created lazily, so only cells holding a venue exist.
                VenueGroup group = mGroups.get(hash);

                if (group == null) {
                    LatLng new_pos = reverseHash(hash);
                    group = new VenueGroup(new_pos.latitude, new_pos.longitude, mLatHeight, mLonWidth);
                    mGroups.put(hash, group);
                }

                //If inside current group, then add the venue to the system.
                group.addVenue(venue);
            }
        }
    }

    private void mergeVenues() {

        synchronized (mGroups) {

            //Iterate through all groups to condense those with several venues
            for (Long hash : mGroups.keySet()) {

                VenueGroup group = mGroups.get(hash);

                // Cells with a single venue keep their venue list as it is.
                if(group.getVenueCount() < 2)
                    continue;

                group.condense();
            }
        }
    }

    interface VenueParserListener {

        void onFinishedParsing();
    }
}

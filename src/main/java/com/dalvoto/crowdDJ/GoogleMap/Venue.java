/*
 * Holds a position and, when built from a SystemJSON, that system. The coordinate-only constructor
 * leaves the system null, so getJSON returns null for such venues. getPosition builds a new LatLng
 * on each call.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import com.google.android.gms.maps.model.LatLng;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

public class Venue {

    private double mLatitude;
    private double mLongitude;

    private SystemJSON mJSON;

    public Venue(SystemJSON aJSON) {
        mLatitude = aJSON.getLatitude();
        mLongitude = aJSON.getLongitude();

        mJSON = aJSON;
    }

    public Venue(double aLat, double aLng) {
        mLatitude = aLat;
        mLongitude = aLng;

        mJSON = null;
    }

    public LatLng getPosition() {
        return new LatLng(mLatitude, mLongitude);
    }

    public double getLatitude() { return mLatitude; }

    public double getLongitude() { return mLongitude; }

    SystemJSON getJSON() {
        return mJSON;
    }
}

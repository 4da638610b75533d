package com.dalvoto.crowdDJ.GoogleMap;

import com.google.android.gms.maps.model.LatLng;

public class FastDistanceCalculation {
    /**
     * Flat-earth estimate in meters; degree differences are scaled by the half and full Earth
     * circumference in km, and cos receives radians.
     */
    static double fastDistanceBetweenPoints(LatLng A, LatLng B) {
        double latDiff = (A.latitude - B.latitude) / 180 * (Math.PI * 6371);
        double longDiff = (A.longitude - B.longitude) / 360 * (2 * Math.PI * 6371);
        //Average latitude
        double aLat = (A.latitude + B.latitude)/2;
        longDiff *= Math.cos(Math.toRadians(aLat));
        double distance = Math.sqrt(latDiff * latDiff + longDiff * longDiff) * 1000;

        return distance;
    }

    static double distanceBetweenPoints(LatLng A, LatLng B) {
        // Per-degree lengths in km from a series in the mean latitude, passed to cos in
        // radians; the result is converted to meters.
        double meanLat = Math.toRadians((A.latitude + B.latitude)/2);

        //Correction for Earth shape
        double kmPerDegreeLat = 111.13209 - 0.56605 * Math.cos(2 * meanLat) + 0.0012 * Math.cos(4 * meanLat);
        double kmPerDegreeLong = 111.41513 * Math.cos(meanLat) - 0.09455 * Math.cos(3 * meanLat) + 0.00012 * Math.cos(5*meanLat);

        double latDiff = kmPerDegreeLat * (A.latitude - B.latitude);
        double longDiff = kmPerDegreeLong * (A.longitude - B.longitude);
        double distance = Math.sqrt(latDiff * latDiff + longDiff * longDiff) * 1000;

        return distance;
    }

    //No correction for Earth shape, works for any distance.
    static double accurateDistanceBetweenPoints(LatLng A, LatLng B) {
        // Haversine: 2r times atan2 gives the great-circle distance, e.g. a 1 degree latitude step
        // is about 111195 m.
        double r = 2 * 6371000;    //diameter of Earth in meters
        double lat1 = A.latitude * (Math.PI/180);
        double lat2 = B.latitude * (Math.PI/180);
        double delta_lat = lat2 - lat1;
        double delta_longitude = (B.longitude - A.longitude) * (Math.PI/180);

        double a = Math.sin(delta_lat/2) * Math.sin(delta_lat/2) + Math.cos(lat1)
                * Math.cos(lat2) * Math.sin(delta_longitude/2) * Math.sin(delta_longitude/2);
        return r * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    }
}

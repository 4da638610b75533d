package com.dalvoto.crowdDJ.GoogleMap;

import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

import java.util.Comparator;

/**
 * Klasa pozwalająca porównywać SystemJSON na podstawie odległości do lokalizacji
 */
public class VenueComparator implements Comparator<SystemJSON> {

    /**
     * Porównywanie SystemJSON na podstawie odległości do lokalizacji
     * @param lhs SystemJSON 1
     * @param rhs SystemJSON 2
     * @return 0 gdy równe, >0 jeżeli lhs > rhs ; <0 jeżeli lhs < rhs
     */
    @Override
    public int compare(SystemJSON lhs, SystemJSON rhs) {

        Double lhsDistance = lhs.getDistanceToLocation();
        Double rhsDistance = rhs.getDistanceToLocation();

        // Orders systems by ascending distance to the location; unboxing throws if either distance
        // is null.
        return Double.compare(lhsDistance, rhsDistance);
    }
}

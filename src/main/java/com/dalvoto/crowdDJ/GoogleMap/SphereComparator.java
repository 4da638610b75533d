/*
 * Orders spheres by venue count, largest first, with equal counts tied: counts 7 and 3 compare as
 * -1.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import java.util.Comparator;

public class SphereComparator implements Comparator<Sphere> {
    @Override
    public int compare(Sphere v1, Sphere v2) {
        if (v1.getVenueCount() == v2.getVenueCount())
            return 0;
        else if (v1.getVenueCount() > v2.getVenueCount())
            return -1;
        else
            return 1;
    }
}

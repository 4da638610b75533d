/*
 * Holds spheres in parallel lists sorted by ascending distance key, so binary search finds an
 * entry and findSphere scans outward from it for a sphere that covers another. A third list,
 * filled by sortByVenueCount, ranks the same spheres by venue count as indices without moving
 * them.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Vector;

class SphereList {
    private List<Double> mDistances;
    private List<Sphere> mSpheres;
    private List<Integer> mVenueCount;
    private LatLng mTestPoint;

    SphereList(int size, LatLng testPoint) {
        mDistances = new Vector<>(size);
        mSpheres = new Vector<>(size);
        mVenueCount = new Vector<>(size);
        mTestPoint = testPoint;
    }

    /**
     * Returns null when the list is empty, or when the one entry the search lands on is not at
     * exactly this latitude and longitude.
     */
    public Sphere get(double distance, double lat, double lng) {
        int match = getNearest(distance);
        if (match < 0)
            return null;
        else {
            Sphere ret = mSpheres.get(match);
            if (ret.getPosition().longitude == lng && ret.getPosition().latitude == lat)
                return ret;
            else
                return null;
        }
    }

    /**
     * The probed index sits next to the insertion point, so inserting before or after it keeps the
     * order: putting 4 into [1, 3, 5] probes index 2 and gives [1, 3, 4, 5], and an equal key goes
     * after its match.
     */
    public void put(double distance, Sphere sphere) {
        int pos = getNearest(distance);
        if (pos == -1) {
            mDistances.add(distance);
            mSpheres.add(sphere);
        }
        else {
            if (distance < mDistances.get(pos)) {
                mDistances.add(pos, distance);
                mSpheres.add(pos, sphere);
            }
            else {
                mDistances.add(pos + 1, distance);
                mSpheres.add(pos + 1, sphere);
            }
        }
    }

    /**
     * Walks indices in the order start, +1, -1, +2 and so on while keys stay within 1.2 * radius *
     * factor of the nearest key, returning the first sphere whose radius strictly contains start,
     * or null.
     */
    Sphere findSphere(Sphere start, double distance, double radius, float factor) {
        int iterator = getNearest(distance);
        SphereListNearestIterator forIterator =
                new SphereListNearestIterator(iterator, mDistances, 1.2 * radius, factor);
        while (iterator > -1) {
            Sphere i = mSpheres.get(iterator);
            if (i.isWithIn(start))
                return i;
            iterator = forIterator.getNext();
        }
        return null;
    }

    public void clear() {
        mDistances.clear();
        mSpheres.clear();
        mVenueCount.clear();
    }

    public boolean isEmpty() {
        return mDistances.isEmpty();
    }

    /**
     * Binary search that returns the matching index, or else the last probed index, or -1 when the
     * list is empty; for example, searching for 6 in [1, 3, 5] returns 2.
     */
    private int getNearest(double distance) {
        int min = 0;
        int max = mDistances.size() - 1;
        int difference = -1;
        while (min <= max) {
            difference = (max - min)/2 + min;
            double mid = mDistances.get(difference);
            if (distance < mid)
                max = difference - 1;
            else if (distance > mid)
                min = difference + 1;
            else
                return difference;
        }
        return difference;
    }

    public int count() {
        return mDistances.size();
    }

    public Sphere get(int i) {
        return mSpheres.get(i);
    }

    /**
     * Replaces rather than appends: it copies the other list's three lists and its test point,
     * while the spheres themselves are shared.
     */
    public void addAll(SphereList list) {
        mDistances = new Vector<>(list.mDistances);
        mSpheres = new Vector<>(list.mSpheres);
        mVenueCount = new Vector<>(list.mVenueCount);
        mTestPoint = list.mTestPoint;
    }

    /**
     * Adds indices to the existing index list in descending venue count, placing ties after
     * earlier entries, so counts [2, 5, 3] give indices [1, 2, 0].
     */
    void sortByVenueCount() {
        if (mSpheres.isEmpty())
            return;
        for (int i = 0; i < mSpheres.size(); ++i) {
            int j = mSpheres.get(i).getVenueCount();
            int pos = getLargest(j);
            if (pos == -1)
                    mVenueCount.add(i);
            else {
                int somVenCount = getByVenueCount(pos).getVenueCount();
                if (j > somVenCount)
                    mVenueCount.add(pos, i);
                else
                    mVenueCount.add(pos + 1, i);
            }
        }
    }

    private int getLargest(int venueCount) {
        int min = 0;
        int max = mVenueCount.size() - 1;
        int difference = -1;
        while (min <= max) {
            difference = (max - min)/2 + min;
            int mid = getByVenueCount(difference).getVenueCount();
            if ((venueCount) > mid)
                max = difference - 1;
            else if (venueCount < mid)
                min = difference + 1;
            else
                return difference;
        }
        return difference;
    }

    Sphere getByVenueCount(int i) {
        return mSpheres.get(mVenueCount.get(i));
    }
}

/*
 * Node of the map clustering tree: a leaf holds venues, and an inner node wraps child spheres and
 * keeps the first child's position. Each node caches an online flag, a count of active venues and
 * a count of the leaves below it. The constructors seed these values and addVenue and addSphere
 * update them. After the tree is built, compress collapses single-leaf chains and adjustRadius
 * widens inner radii so they enclose their children.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Vector;

public class Sphere {
    private LatLng mPosition;
    private double mRadius;
    private List<Venue> mVenue = new Vector<>();
    private List<Sphere> mSphere = new Vector<>();
    private boolean mOnline;
    private float mZoom;
    private int mVenueCount;
    private int mSpheresWithVenuesCount = 0;

    Sphere(Sphere other, double mergeDistance, float currentZoom) {
        mSphere.add(other);
        mRadius = mergeDistance;
        mZoom = currentZoom;
        mOnline = other.isOnline();
        mVenueCount = other.getVenueCount();
        mPosition = other.getPosition();
        mSpheresWithVenuesCount = other.getSpheresWithVenuesCount();
    }

    /**
     * A venue counts as online, and toward mVenueCount, only when its JSON exists and is active,
     * while the leaf always counts as one sphere with venues.
     */
    Sphere(Venue item, double mergeDistance, float currentZoom) {
        mVenue.add(item);
        mRadius = mergeDistance;
        mZoom = currentZoom;
        boolean venueIsOnline = item.getJSON() != null && item.getJSON().isActive();
        mOnline = venueIsOnline;
        mVenueCount = venueIsOnline ? 1 : 0;
        mSpheresWithVenuesCount = 1;
        mPosition = new LatLng(item.getLatitude(), item.getLongitude());
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public Double getKey() {
        return mPosition.latitude + mPosition.longitude;
    }

    public double getRadius() {
        return mRadius;
    }

    public float getZoom() { return mZoom; }

    public boolean isOnline() {
        return mOnline;
    }

    /**
     * This is a strict test against this sphere's radius, whereas the LatLng overload below also
     * accepts points exactly on the edge.
     */
    public boolean isWithIn(Sphere other) {
        float dist = distance(other.mPosition);
        return dist < mRadius;
    }

    boolean isWithIn(LatLng position) {
        return distance(position) <= mRadius;
    }

    public float distance(Sphere other) {
        return distance(other.mPosition);
    }

    public float distance(LatLng position) {
        return (float) FastDistanceCalculation.accurateDistanceBetweenPoints(position, mPosition);
    }

    /**
     * Unlike the venue constructor, this dereferences getJSON() without a null check, so the venue
     * must carry JSON.
     */
    void addVenue(Venue item) {
        mVenue.add(item);
        if (mOnline |= (item.getJSON().isActive())) {
            ++mVenueCount;
        }

    }

    void addSphere(Sphere sphere) {
        mSphere.add(sphere);
        mVenueCount += sphere.getVenueCount();
        mOnline |= sphere.isOnline();
        mSpheresWithVenuesCount += sphere.getSpheresWithVenuesCount();
    }

    public List<Venue> getVenue() {
        return mVenue;
    }

    List<Sphere> getSphereList() {
        return mSphere;
    }

    public int getVenueCount() {
        return mVenueCount;
    }

    private int getSpheresWithVenuesCount() {
        return mSpheresWithVenuesCount;
    }

    void compress() {
        if (!mVenue.isEmpty()) {
            return;
        }
        //Replace single-venue chains by their leaf sphere
        for (int i = 0; i < mSphere.size(); ++i) {
            Sphere s = mSphere.get(i);
            // Leaves count 1 and parents sum their children, so a count of 1 means a one-child
            // chain ending in a single leaf, which is reached by following index 0.
            if (s.getSpheresWithVenuesCount() == 1) {
                Sphere i2 = s;
                while (i2.getVenue().isEmpty()) {
                    i2 = i2.getSphereList().get(0);
                }
                mSphere.remove(i);
                mSphere.add(i, i2);
            }
        }
        for (Sphere s : mSphere) {
            s.compress();
        }
    }

    /**
     * This works on one level only, so children should be adjusted first; for example, a child 300
     * m away with radius 200 raises this radius to at least 500.
     */
    void adjustRadius() {
        if (!mVenue.isEmpty()) {
            return;
        }
        for (int i = 0; i < mSphere.size(); ++i) {
            Sphere j = mSphere.get(i);
            double radius = 1.0 * distance(j) + j.getRadius();
            if (radius > mRadius) {
                mRadius = radius;
            }
        }
    }
}

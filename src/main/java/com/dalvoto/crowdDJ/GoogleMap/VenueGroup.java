package com.dalvoto.crowdDJ.GoogleMap;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Vector;

/**
 * One grid cell of the visible map with the venues that fall inside it.
 */
class VenueGroup {

    private double mLatitude;
    private double mLongitude;
    private double mHeight;
    private double mWidth;
    private Venue mDisplayVenue = null;
    private boolean mOnLine = false;

    private List<Venue> mVenues;


    VenueGroup(double aLat, double aLng, double aHeight, double aWidth) {
        mLatitude = aLat;
        mLongitude = aLng;
        mHeight = aHeight;
        mWidth = aWidth;

        mVenues = new Vector<>();
    }

    void addVenue(Venue aVenue) {
        mVenues.add(aVenue);

        //Set display true if another venue is online, or if this one is online
        mOnLine |= aVenue.getJSON().isActive();
    }

    int getVenueCount() {
        return mVenues.size();
    }


    public boolean isOnLine() {
        return mOnLine;
    }

    /**
     * Picks the venue closest to the cell centre as the single one shown; with no venues
     * mDisplayVenue stays null and getVenues shows everything.
     */
    void condense() {

        mDisplayVenue = null;

        // Large start value so the first venue always wins.
        double startDistance = 0.999999999E9;

        for(Venue venue : mVenues) {
            double distance = calculateDistance(venue.getPosition());

            if(distance < startDistance) {
                startDistance = distance;
                mDisplayVenue = venue;
            }
        }
    }

    /**
     * Plain Euclidean distance in degrees from the cell centre, fine for ranking within one small
     * cell but not a ground distance.
     */
    private double calculateDistance(LatLng aLatLng) {

        double lat = mLatitude + mHeight / 2.0;
        double lng = mLongitude + mWidth / 2.0;

        double lat2 = aLatLng.latitude - lat;
        double lng2 = aLatLng.longitude - lng;

        return Math.sqrt((lat2 * lat2) + (lng2 * lng2));
    }

    /**
     * Get a list of venues that are displayed
     * This contains only the display venue if the group has been condensed, otherwise it contains all venues in the group
     */
    public List<Venue> getVenues() {

        if(mDisplayVenue == null)
            return mVenues;

        List<Venue> display = new Vector<>(1);
        display.add(mDisplayVenue);

        return display;
    }

    /**
     * Get a list of all the venues in this group, regardless of amount
     */
    public List<Venue> getAllVenues() {
        return mVenues;
    }
}

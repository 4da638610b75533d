/*
 * Builds a tree of spheres over the active systems on a background thread, then answers map
 * queries from it. parse first groups systems into leaf spheres at zoom 19. It then merges them
 * level by level from zoom 18 down to 1, using a radius that doubles at each level, and hangs the
 * result under a root at zoom 0. getSpheres hands the finished root to a DrawThread, and
 * getSystems walks the root to collect systems around a point. mParseThread and mDrawThread gate
 * each other: no parse starts while either is set, and no draw starts while parsing.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

import java.util.List;
import java.util.Vector;

public class SphereTree implements DrawThread.DrawThreadListener {

    private static final double gEarthRadius = 6378137;
    private static final double gEarthCircumference = 2 * Math.PI * gEarthRadius;
    private static final int gMaxZoomLevel = 19;
    /**
     * The smallest radius, in metres: the circumference over 2^32, about 0.0093.
     */
    private static final double gMaxZoom = gEarthCircumference / Math.pow(2, 32);

    private Sphere mStart;
    private Thread mParseThread = null;
    private DrawThread mDrawThread = null;
    private SphereTreeListener mListener;

    private double mRadiusMultiplier = 60.0;

    public SphereTree(Context aContext) {
        mListener = null;

        DisplayMetrics dm = aContext.getResources().getDisplayMetrics();

        double scalar = 1;

        // The factor rises linearly from 1 at 210 dpi to 2 at 640 dpi and keeps the same slope
        // above that; at 480 dpi it is 1 + 270/430 ≈ 1.63, which leaves a multiplier of about
        // 36.9.
        if(dm.densityDpi <= 210)
            scalar = 1.0;
        else if(dm.densityDpi <= 640)
            scalar = 1.0 + (dm.densityDpi - 210)/430.0;
        else
            scalar = 2.0 + (dm.densityDpi - 640)/430.0;

        if(scalar < 1.0)
            scalar = 1;

        mRadiusMultiplier /= scalar;

    }

    public void setListener(SphereTreeListener aListener) {
        mListener = aListener;
    }

    /**
     * Starts from gMaxZoom and doubles it once for each whole step from 24 down past aZoom. Zoom
     * 18 gives 2^6 × gMaxZoom ≈ 0.60, and zoom -5 gives 2^29 × gMaxZoom, an eighth of the
     * circumference. At zoom 19 or more the loop is skipped and gMaxZoom comes back unchanged.
     */
    private double getRadius(float aZoom) {

        if(aZoom >= gMaxZoomLevel)
            return gMaxZoom;

        double zoom = gMaxZoom;

        for(int i = 24; i > aZoom; i--)
            zoom *= 2.0;

        return zoom;
    }

    private double getSphereRadius(double aRadius) {
        return aRadius * mRadiusMultiplier;
    }

    public void parse(final List<SystemJSON> aSystemsList) {

        // Refuses to start while a parse or a draw is running, since a running draw works on the
        // tree that a new parse would replace.
        if(mParseThread != null || mDrawThread != null)
            return;

        // Cleared so that getSpheres finds no tree, and getSystems returns an empty list, until
        // the new tree is finished.
        mStart = null;

        mParseThread = new Thread() {

            @Override
            public void run() {

                long startTime = System.currentTimeMillis();

                Log.e(App.gDebugString, "Start ");

                // Reference sphere at 0,0; its distance to each position is the key for the
                // SphereList lookups below.
                Sphere startSphere = new Sphere(new Venue(0.0,0.0), 100.0, 0);

                SphereList final_spheres = new SphereList(aSystemsList.size(), startSphere.getPosition());

                for(SystemJSON item : aSystemsList) {

                    if(!item.isActive())
                        continue;

                    LatLng pos = new LatLng(item.getLatitude(), item.getLongitude());

                    double distance = startSphere.distance(pos);

                    // Looks up a leaf by distance from 0,0 and by coordinates. A miss makes a new
                    // leaf at zoom 19 with the smallest radius; a hit adds the venue to the
                    // existing leaf.
                    Sphere sphere = final_spheres.get(distance, item.getLatitude(), item.getLongitude());

                    if(sphere == null) {

                        sphere = new Sphere(new Venue(item), getSphereRadius(getRadius(gMaxZoomLevel)), gMaxZoomLevel);

                        final_spheres.put(startSphere.distance(pos), sphere);
                    }
                    else
                        sphere.addVenue(new Venue(item));
                }

                // Each pass reads spheres in this venue-count order, so the order decides which
                // sphere each new parent is built around.
                final_spheres.sortByVenueCount();
                Log.e(App.gDebugString, "Unique Venue Count " + final_spheres.count());

                int tree_count = 0;
                float sphereSize = 18.0f;

                // Runs one pass for each zoom level from 18 down to 1. In each pass a sphere
                // either joins a parent that findSphere matches within that level's radius or
                // starts a new parent. The parents, resized once all members are in, become the
                // next pass's input.
                while(sphereSize > 0) {

                    double radius = getSphereRadius(getRadius(sphereSize));

                    SphereList children_list = new SphereList(final_spheres.count(), startSphere.getPosition());

                    for(int i = 0; i < final_spheres.count(); i++) {

                        Sphere temp_sphere = final_spheres.getByVenueCount(i);

                        Sphere found_sphere = children_list.findSphere(temp_sphere, startSphere.distance(temp_sphere.getPosition()), radius, sphereSize);

                        if(found_sphere == null) {

                            tree_count++;

                            found_sphere = new Sphere(temp_sphere, radius, sphereSize);

                            children_list.put(startSphere.distance(found_sphere.getPosition()), found_sphere);
                        }
                        else
                            found_sphere.addSphere(temp_sphere);
                    }

                    for(int i = 0; i < children_list.count(); i++)
                        children_list.get(i).adjustRadius();

                    //End level loop
                    final_spheres.clear();
                    final_spheres.addAll(children_list);
                    final_spheres.sortByVenueCount();

                    sphereSize = sphereSize - 1;
                }

                // With no active systems there is nothing to root, so mStart stays null and the
                // listener is not told.
                if(final_spheres.isEmpty()) {
                    mParseThread = null;
                    return;
                }

                Log.e(App.gDebugString, "Adjusting Sizes");

                // Now have a chunk of dots. need to group them into areas
                //The whole planet is one huge sphere, with one layer, and then at each level, individual spheres
                //Add all the Spheres we just created to the top,
                double radius = getSphereRadius(getRadius(-5.0f));

                // The root sits at zoom 0 with the zoom -5 radius. It is seeded with the first
                // level-1 sphere, and the rest are added after.
                mStart = new Sphere(final_spheres.get(0), radius, 0);

                for(int j = 1; j < final_spheres.count(); j++)
                    mStart.addSphere(final_spheres.get(j));

                mStart.adjustRadius();

                Log.e(App.gDebugString, "UnOptimised Tree Count " + (tree_count + 1));
                mStart.compress();

                if(App.mDebugMode)
                    countSpheres();

                // Cleared before the callback so that a listener calling getSpheres straight away
                // is not turned back by the parse guard.
                mParseThread = null;
                if(mListener != null)
                    mListener.onFinishedParsing();

                // Elapsed time is in whole seconds, truncated by the long division.
                Log.e(App.gDebugString, "End : " + ((System.currentTimeMillis() - startTime) / 1000));
            }

        };

        mParseThread.start();
    }

    /**
     * Counts the root and its children, then one more level of descendants per zoom step up to
     * gMaxZoomLevel, gathering each level's children into a fresh list.
     */
    private void countSpheres() {
        int count = 1;

        int zoom = ((int) mStart.getZoom()) + 1;

        List<Sphere> sphereList = mStart.getSphereList();

        count += sphereList.size();

        while(zoom <= gMaxZoomLevel) {

            List<Sphere> newSphereList = new Vector<>();

            for (Sphere sphere : sphereList)
                newSphereList.addAll(sphere.getSphereList());


            count += newSphereList.size();

            sphereList = newSphereList;
            zoom++;
        }

        Log.e(App.gDebugString, "Optimised Tree Count " + count);
    }

    public Sphere getStart() {
        return mStart;
    }

    /**
     * Ignored while parsing or before a tree exists. A draw still running is cancelled and
     * replaced, and the zoom is truncated, so 14.7 draws as 14.
     */
    public void getSpheres(float aZoom, LatLngBounds aBounds) {

        if(mParseThread != null)
            return;

        if(mStart == null)
            return;

        if(mDrawThread != null) {
            mDrawThread.cancel();
        }

        mDrawThread = new DrawThread((int) aZoom, gMaxZoomLevel, aBounds, mStart);
        mDrawThread.setListener(this);
        mDrawThread.start();
    }

    /**
     * Walks depth first, popping from the end of sphereStack, through the spheres that contain
     * aPosition. A sphere at the clamped zoom or finer is a candidate, and the one nearest
     * aPosition is kept. A coarser sphere is opened into its children or, if it holds venues,
     * those venues go straight into the result. A null mStart yields an empty list.
     */
    public List<SystemJSON> getSystems(LatLng aPosition, float aZoom) {

        int zoom = (int) aZoom;
        if(zoom > gMaxZoomLevel)
            zoom = gMaxZoomLevel;

        List<Sphere> sphereStack = new Vector<>();

        sphereStack.add(mStart);

        List<SystemJSON> systems = new Vector<>();

        Sphere found_sphere = null;

        while(!sphereStack.isEmpty()) {

            int last_element = sphereStack.size() - 1;

            Sphere newSphere = sphereStack.get(last_element);
            sphereStack.remove(last_element);

            if(newSphere == null)
                continue;

            if(newSphere.isWithIn(aPosition)) {
                //If are of this sphere, and we are equal or above the optimal level
                if (newSphere.getZoom() >= zoom) {
                    if(found_sphere == null || newSphere.distance(aPosition) < found_sphere.distance(aPosition)) {
                        found_sphere = newSphere;
                    }
                }
                else {
                    //Otherwise, add all the children to the checking list
                    if(newSphere.getVenue().isEmpty())
                        sphereStack.addAll(newSphere.getSphereList());
                    else {
                        for(Venue venue : newSphere.getVenue())
                            systems.add(venue.getJSON());

                        //Venues taken directly discard the closest sphere found so far
                        found_sphere = null;
                    }
                }
            }
        }

        // The kept candidate contributes every venue beneath it.
        if(found_sphere != null)
            addAllVenues(found_sphere, systems);

        Log.e(App.gDebugString, "Found " + systems.size());
        return systems;
    }

    /**
     * Works breadth first, taking from the front and appending children at the back. A sphere
     * holding venues adds them and is not opened further.
     */
    private void addAllVenues(Sphere aSphere, List<SystemJSON> aSystems) {
        List<Sphere> sphereStack = new Vector<>();

        sphereStack.add(aSphere);

        while(!sphereStack.isEmpty()) {
            Sphere newSphere = sphereStack.get(0);

            //Otherwise, add all the children to the checking list
            if(newSphere.getVenue().isEmpty())
                sphereStack.addAll(newSphere.getSphereList());
            else {
                for(Venue v : newSphere.getVenue())
                    aSystems.add(v.getJSON());
            }

            sphereStack.remove(newSphere);
        }
    }

    @Override
    public void onListFinished(List<Sphere> aSphereList) {

        if(mListener != null)
            mListener.onListFinished(aSphereList);

        // Cleared after the callback, which lets parse run again.
        mDrawThread = null;
    }

    public interface SphereTreeListener {

        void onListFinished(List<Sphere> aList);

        void onFinishedParsing();
    }
}

/*
 * Walks a sphere tree down from a start sphere on a worker thread and collects the descendants to
 * draw at a target zoom level. Set the listener before starting the thread, because run hands the
 * finished list to it on this worker thread. cancel sets a flag that each loop checks, so a
 * cancelled run stops expanding and never calls back.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import com.google.android.gms.maps.model.LatLngBounds;
import com.dalvoto.crowdDJ.App;

import java.util.List;
import java.util.Vector;

class DrawThread extends Thread {

    private int mZoomLevel;
    private Sphere mStart;
    private LatLngBounds mBounds;
    private boolean mCancel = false;
    private DrawThreadListener mListener;

    /**
     * The target zoom is capped at nearZoomLevel, so zoom 18 with a near level of 15 walks only to
     * level 15.
     */
    DrawThread(int zoomLevel, int nearZoomLevel, LatLngBounds bounds, Sphere start) {
        mZoomLevel = zoomLevel;
        if (zoomLevel > nearZoomLevel)
            mZoomLevel = nearZoomLevel;
        mBounds = bounds;
        mStart = start;
    }

    public void setListener(DrawThreadListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        int i = (int)mStart.getZoom() + 1;
        List<Sphere> list = mStart.getSphereList();
        List<Sphere> ret = new Vector<>();
        for (Sphere s: list) {

            if (s.getZoom() >= mZoomLevel && !mCancel)
                if (s.isOnline() || App.mDrawOfflineMapIcons)
                ret.add(s);
        }

        // Each pass covers one tree level and, unlike the first level, also tests the bounds; with
        // start zoom 10 and target 13, the direct children plus two passes are collected.
        while (i != mZoomLevel && !mCancel) {
            List<Sphere> retIter = new Vector<>();
            for (Sphere s : list)
                retIter.addAll(s.getSphereList());
            for (Sphere l : retIter) {
                if (l.getZoom() >= mZoomLevel && !mCancel)
                    if ((l.isOnline() || App.mDrawOfflineMapIcons) && mBounds.contains(l.getPosition()))
                    ret.add(l);
            }
            list = retIter;
            ++i;
        }
        if (mListener != null && !mCancel)
            mListener.onListFinished(ret);
    }

    public void cancel() {
        mCancel = true;
    }

    interface DrawThreadListener {
        void onListFinished(List<Sphere> list);
    }
}

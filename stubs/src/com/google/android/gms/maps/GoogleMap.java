// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps, which no registry serves).
// Nothing is drawn and nothing is tapped: the map keeps the camera position only. Camera moves
// take effect at once and are reported to the camera listener on the main thread. The visible
// region is the camera target +- 180 / 2^zoom degrees of longitude and 90 / 2^zoom of latitude
// (one 256-dp tile, without the Mercator stretch).
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

public class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnCameraChangeListener mOnCameraChangeListener;

    GoogleMap() {
    }

    public final void moveCamera(CameraUpdate update) {
        mCameraPosition = update.mPosition;
        final CameraPosition position = mCameraPosition;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mOnCameraChangeListener != null) {
                mOnCameraChangeListener.onCameraChange(position);
            }
        });
    }

    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public final Projection getProjection() {
        LatLng target = mCameraPosition.target;
        double scale = Math.pow(2, mCameraPosition.zoom);
        double halfHeight = 90.0 / scale;
        // Capping the half-width keeps the bounds from collapsing: at zoom 0 with the target at
        // longitude 0, the east edge 180 would wrap to -180, the same as the west edge, and
        // contains would then take in only that one meridian.
        double halfWidth = Math.min(180.0 / scale, 179.999999);
        LatLng southwest = new LatLng(target.latitude - halfHeight, target.longitude - halfWidth);
        LatLng northeast = new LatLng(target.latitude + halfHeight, target.longitude + halfWidth);
        return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
    }

    public final Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    /**
     * Markers are not tracked, so nothing is removed, unlike Google Maps, which clears all markers
     * and shapes.
     */
    public final void clear() {
    }

    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }
}

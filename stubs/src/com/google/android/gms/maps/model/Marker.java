// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps, which no registry serves):
// a marker of the stand-in GoogleMap at its position; nothing is drawn, so icon and visibility
// changes do nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
    }

    public void setVisible(boolean visible) {
    }
}

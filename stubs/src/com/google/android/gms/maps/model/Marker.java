// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps, which no registry serves):
// a marker kept by the stand-in GoogleMap with its position, icon and visibility; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;
    private BitmapDescriptor mIcon;
    private boolean mVisible = true;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        mIcon = iconDescriptor;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}

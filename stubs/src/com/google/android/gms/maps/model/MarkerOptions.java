// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps, which no registry
// serves): the position a marker is added at; nothing is drawn, so icon and anchor are not kept.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng mPosition;

    public MarkerOptions position(LatLng latlng) {
        mPosition = latlng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}

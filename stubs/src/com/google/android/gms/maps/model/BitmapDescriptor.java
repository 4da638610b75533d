// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps, which no registry
// serves): a marker icon; no map is drawn here, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}

// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps, which no registry
// serves): told when a map fragment's GoogleMap can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

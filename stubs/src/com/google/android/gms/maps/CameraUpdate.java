// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps, which no registry serves):
// a camera move, here always to a point and a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition mPosition;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
    }
}

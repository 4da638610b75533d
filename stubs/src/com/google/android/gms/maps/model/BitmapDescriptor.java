// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps, which no registry
// serves): a marker icon; no map is drawn here, so it only holds the bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}

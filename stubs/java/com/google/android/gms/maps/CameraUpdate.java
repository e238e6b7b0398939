// Plain stand-in for the Google Maps API (which needs Google Play services, absent here):
// it keeps what it is given and draws nothing. Written for this app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: a new target, and a new zoom or bounds if it has one. Made by CameraUpdateFactory. */
public final class CameraUpdate {
    final LatLng target;
    /** Float.NaN keeps the current zoom. */
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}

// Plain stand-in for the Google Maps API (which needs Google Play services, absent here):
// it keeps what it is given and draws nothing. Written for this app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move to a new target; zoom and bounds change nothing on a map that draws nothing. Made
 * by CameraUpdateFactory.
 */
public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}

// Plain stand-in for the Google Maps API (which needs Google Play services, absent here):
// it keeps what it is given and draws nothing. Written for this app.
package com.google.android.gms.maps.model;

import java.util.List;

/** A circle on a GoogleMap, holding its options' values. Made by GoogleMap.addCircle. */
public final class Circle {
    private final List<Circle> owner;
    private final LatLng center;
    private final double radius;

    /** owner is the map's circle list, which remove() takes this circle out of. */
    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    /** Takes the circle off its map; does nothing if it is already off. */
    public void remove() {
        owner.remove(this);
    }
}

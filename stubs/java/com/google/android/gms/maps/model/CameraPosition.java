/*
 * Stand-in for Google Play services maps (not a part of the app): where the camera of a
 * GoogleMap stand-in points. See the README.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

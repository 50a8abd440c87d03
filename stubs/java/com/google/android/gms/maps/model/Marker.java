/*
 * Stand-in for Google Play services maps (not a part of the app): a marker placed on a
 * GoogleMap stand-in. See the README.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker only. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** This map draws no info windows. */
    public void showInfoWindow() {
    }
}

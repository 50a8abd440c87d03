/*
 * Stand-in for Google Play services maps (not a part of the app): a marker icon. The stand-in
 * map draws every marker as the same dot, so it keeps nothing. See the README.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}

/*
 * Stand-in for Google Play services maps (not a part of the app). See the README.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

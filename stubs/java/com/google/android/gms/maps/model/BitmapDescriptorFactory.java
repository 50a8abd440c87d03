/*
 * Stand-in for Google Play services maps (not a part of the app): makes marker icons from
 * drawable resources. See the README.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}

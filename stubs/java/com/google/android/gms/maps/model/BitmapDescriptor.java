/*
 * Stand-in for Google Play services maps (not a part of the app): a marker icon, kept as the
 * drawable resource it was made from. See the README.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource of this icon (stand-in only; the real class hides its contents). */
    public int getResourceId() {
        return resourceId;
    }
}

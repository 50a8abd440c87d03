/*
 * Stand-in for Google Play services location (not a part of the app): the real fused location
 * and settings APIs need the Play services app and a GPS device, which this host lacks. See the
 * README.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

/*
 * Stand-in for Google Play services location (not a part of the app): the real fused location
 * and settings APIs need the Play services app and a GPS device, which this host lacks. See the
 * README.
 */
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {
    static final String EXTRA_KEY = "com.google.android.gms.location.LOCATION_SETTINGS_STATES";

    LocationSettingsStates() {
    }

    /**
     * The states a settings resolution put in its result Intent; null when there are none, as
     * with the real class.
     */
    public static LocationSettingsStates fromIntent(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_KEY) ? new LocationSettingsStates() : null;
    }
}

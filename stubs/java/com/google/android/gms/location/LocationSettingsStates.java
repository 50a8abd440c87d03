/*
 * Stand-in for Google Play services location (not a part of the app): the real fused location
 * and settings APIs need the Play services app and a GPS device, which this host lacks. See the
 * README.
 */
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {
    static final String EXTRA_KEY = "com.google.android.gms.location.LOCATION_SETTINGS_STATES";

    private final boolean gpsUsable;
    private final boolean networkLocationUsable;

    LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
    }

    /**
     * The states a settings resolution put in its result Intent; null when there are none, as
     * with the real class.
     */
    public static LocationSettingsStates fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_KEY)) {
            return null;
        }
        boolean[] states = intent.getBooleanArrayExtra(EXTRA_KEY);
        if (states == null || states.length < 2) {
            return null;
        }
        return new LocationSettingsStates(states[0], states[1]);
    }

    public boolean isGpsUsable() {
        return gpsUsable;
    }

    public boolean isNetworkLocationUsable() {
        return networkLocationUsable;
    }

    public boolean isLocationUsable() {
        return gpsUsable || networkLocationUsable;
    }
}

package com.norvefen.app.hlmt360.biometric;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Static checks to run before starting fingerprint authentication. The lint suppression covers the
 * calls that need USE_FINGERPRINT.
 */
@SuppressLint("MissingPermission")
public class BiometricUtils {

    /* Check if the API level is 28+. Android Pie. */
    public static boolean isApi28OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /* Check if the API level is 23+. Android Marshmallow. */
    public static boolean isApi23OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     *
     * @param context The caller {@link Context} (Preferably be applicationContext)
     * @return True if the caller app has USE_FINGERPRINT permission otherwise false
     */
    public static boolean hasFingerprintPermission(Context context) {
        // USE_FINGERPRINT is a normal permission, so the result follows the manifest declaration
        // rather than a runtime prompt.
        int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     *
     * @param context The caller {@link Context} (Preferably be applicationContext)
     * @return True if the Fingerprint Sensor hardware is currently available to use.
     */
    public static boolean isHardwareAvailable(Context context) {
        // Hardware and enrollment are checked separately, so callers need both checks before
        // authenticating.
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected();
    }

    /**
     *
     * @param context The caller {@link Context} (Preferably be applicationContext)
     * @return True if the device has at least one fingerprint registered otherwise false
     */
    public static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.hasEnrolledFingerprints();
    }

}

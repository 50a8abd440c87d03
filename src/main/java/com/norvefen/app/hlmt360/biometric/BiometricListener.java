/*
 * Callbacks for one biometric session. Success arrives as onCryptoSucceeded from the compat
 * fingerprint path, or as onAuthenticationSucceeded from the platform prompt path.
 */
package com.norvefen.app.hlmt360.biometric;

import android.hardware.biometrics.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public interface BiometricListener {

    void onStart();

    void onCancel();

    void onRetry();

    void onReset();

    void onFailed();

    void onDialogShown();

    void showMessage(String msg);

    void onCryptoSucceeded(FingerprintManagerCompat.AuthenticationResult result);

    void onAuthenticationError(int errorCode, CharSequence errMsg);

    void onAuthenticationHelp(int helpCode, CharSequence helper);

    void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);
}

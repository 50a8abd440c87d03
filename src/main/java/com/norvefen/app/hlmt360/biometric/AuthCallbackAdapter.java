/*
 * Forwards each event of the platform BiometricPrompt callback to a BiometricListener, running the
 * base-class handler first. Errors, help and success keep their arguments, while a failed match
 * becomes the argument-free onFailed.
 */
package com.norvefen.app.hlmt360.biometric;

import android.hardware.biometrics.BiometricPrompt;

public class AuthCallbackAdapter extends BiometricPrompt.AuthenticationCallback {

    /**
     * Set once in the constructor and used by every override, so a null listener makes each
     * callback throw.
     */
    private BiometricListener listener;

    public AuthCallbackAdapter(BiometricListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        listener.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        listener.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        listener.onAuthenticationHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        listener.onAuthenticationSucceeded(result);
    }

}

package com.norvefen.app.hlmt360.biometric;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Shows the platform BiometricPrompt on API 28 and later. On API 23 to 27 it falls back to the
 * keystore-bound fingerprint scan and bottom sheet of FingerprintAuthenticator. Either way the
 * outcome goes to the BiometricListener passed to authenticate. Build it with the nested Builder.
 */
public class BiometricPromptBuilder extends FingerprintAuthenticator {

    protected BiometricPromptBuilder(final Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.cancelText = builder.negativeButtonText;
    }

    @Override
    public void authenticate(final BiometricListener listener) {
        if (BiometricUtils.isApi28OrAbove()) {
            showBiometricPrompt(listener);
        } else {
            super.authenticate(listener);
        }
    }

    /**
     * Platform callbacks arrive on the main thread and are forwarded by AuthCallbackAdapter. The
     * negative button reports onCancel.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void showBiometricPrompt(final BiometricListener listener) {
        new BiometricPrompt.Builder(context)
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription(description)
                .setNegativeButton(cancelText, context.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onCancel();
                    }
                })
                .build()
                .authenticate(new CancellationSignal(), context.getMainExecutor(), new AuthCallbackAdapter(listener));
    }

    public static class Builder {

        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(final String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setDescription(final String description) {
            this.description = description;
            return this;
        }

        public Builder setNegativeButtonText(final String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricPromptBuilder build() {
            return new BiometricPromptBuilder(this);
        }
    }
}

/*
 * Runs one fingerprint check tied to a keystore key. authenticate creates an AES key in the
 * Android keystore, opens an encrypting cipher on it, starts the compat fingerprint scan with that
 * cipher, then shows a bottom sheet. Scan events update the sheet's status line and are passed on
 * to the listener. Success closes the sheet, and closing the sheet cancels the scan. The protected
 * fields context, title, subtitle, description and cancelText are read during authenticate, so
 * they must be set before it is called.
 */
package com.norvefen.app.hlmt360.biometric;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator {

    private Cipher cipher;
    protected String title;
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    protected Context context;
    private KeyStore keyStore;
    protected String subtitle;
    protected String cancelText;
    protected String description;
    private KeyGenerator keyGenerator;
    private BiometricBottomSheet dialog;
    private CancellationSignal cancellationSignal;
    /**
     * Static, so the random alias is picked once when the class loads; every authenticate
     * generates a key under this same alias.
     */
    private static final String KEY_NAME = UUID.randomUUID().toString();

    /**
     * Builds a new sheet on each call and keeps it in dialog, so the scan callbacks can update or
     * close it.
     */
    private void showDialog(BiometricListener listener) {
        dialog = new BiometricBottomSheet(context, listener);
        dialog.setTitle(title);
        dialog.setSubtitle(subtitle);
        dialog.setDescription(description);
        dialog.setCancelText(cancelText);
        // Closing the sheet, by its cancel button or otherwise, stops the scan.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // cancellationSignal is assigned in authenticate before showDialog runs, so it is
                // set by the time the sheet can be dismissed.
                cancellationSignal.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns false only when the keystore reports the key as permanently invalidated. A missing
     * cipher transformation and every other keystore failure are rethrown as RuntimeException.
     */
    private boolean initCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            // Loads the keystore again before getKey. keyStore was opened by createKey, which must
            // have run first.
            keyStore.load(null);
            Key key = keyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * When initCipher returns false, no scan starts, no sheet is shown and the listener hears
     * nothing.
     */
    public void authenticate(BiometricListener listener) {
        // Must come before initCipher, because it is what assigns keyStore.
        createKey();
        boolean cipherReady = initCipher();
        if (cipherReady) {
            cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
            // Start the authentication with the cipher-backed crypto object; the status
            // line of the dialog reflects errors, help messages and failed attempts.
            cancellationSignal = new CancellationSignal();
            // dialog is assigned only later, in showDialog, so updateStatus and dismissDialog skip
            // the work while no sheet exists.
            FingerprintManagerCompat.from(context).authenticate(cryptoObject, 0 /* flags */, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    updateStatus(String.valueOf(errString));
                    listener.onAuthenticationError(errMsgId, errString);
                }
                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    super.onAuthenticationHelp(helpMsgId, helpString);
                    updateStatus(String.valueOf(helpString));
                    listener.onAuthenticationHelp(helpMsgId, helpString);
                }
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // Dismissing here also fires the sheet's dismiss listener, which calls cancel
                    // on the signal.
                    dismissDialog();
                    listener.onCryptoSucceeded(result);
                }
                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // A failed match ends neither the scan nor the session, so the sheet stays
                    // open and shows this text.
                    updateStatus("Fingerprint failed to recognize");
                    listener.onFailed();
                }
            }, null);
            // The sheet gets the same listener as the scan, so its cancel button reaches the
            // listener's onCancel.
            showDialog(listener);
        }
    }

    /**
     * Opens the Android keystore into keyStore and generates an AES/CBC/PKCS7 key under KEY_NAME.
     * Any failure is only printed, and authenticate still goes on to initCipher.
     */
    private void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true) // Require the user to authenticate with a fingerprint to authorize every use of the key
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Safe to call before showDialog: with no sheet yet, it does nothing.
     */
    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Writes the sheet's status line with error, help or failed-match text, and is skipped while
     * no sheet exists.
     */
    private void updateStatus(String status) {
        if (dialog != null)
            dialog.setStatus(status);
    }
}

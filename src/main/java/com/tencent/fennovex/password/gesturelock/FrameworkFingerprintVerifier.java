/*
 * Implements FingerprintVerifier on the platform FingerprintManager, converting the compat types
 * it receives into framework types and back. authenticate unwraps the compat CancellationSignal,
 * converts the crypto object and wraps the compat callback, so events reach the same callback the
 * controller supplied. The manager is fetched only when the server flag is on at construction.
 * Without it, authenticate does nothing and both queries return false.
 */
package com.tencent.fennovex.password.gesturelock;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.common2.AppContext;
import app.sysinfo.DeviceInfo;

import config.ServerConfig;

import log.Logger;

public class FrameworkFingerprintVerifier implements FingerprintVerifier {

    FingerprintManager fingerprintManager = null;

    public FrameworkFingerprintVerifier() {
        String model = DeviceInfo.getModel();
        int version = Build.VERSION.SDK_INT;
        Logger.info("mode = " + model + "; version = " + version);
        boolean isServerSupport = ServerConfig.getInstance().isServerSupport();
        Logger.info("mode = " + model + "; version = " + version + "; isServerSupport = " + isServerSupport);
        if (!isServerSupport) {
            return;
        }
        // FINGERPRINT_SERVICE and FingerprintManager exist from API 23, which matches the
        // RequiresApi(M) helpers below.
        fingerprintManager = (FingerprintManager) AppContext.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        Logger.info("start Fingerprintmanager OK > 23");
    }

    @Override
    public void authenticate(@Nullable FingerprintManagerCompat.CryptoObject crypto, int flags, @Nullable CancellationSignal cancel, @NonNull FingerprintManagerCompat.AuthenticationCallback callback, @Nullable Handler handler) {
        if (fingerprintManager == null) {
            return;
        }
        // Uses the platform signal behind the compat one, so cancelling the compat signal in the
        // controller also cancels this request.
        android.os.CancellationSignal signal = cancel != null ? (android.os.CancellationSignal) cancel.getCancellationSignalObject() : null;
        fingerprintManager.authenticate(toFrameworkCryptoObject(crypto), signal, flags,
                wrapCallback(callback), handler);
    }

    @Override
    public boolean isEnrolled() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public boolean isHardwareAvailable() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * Checks Cipher, then Signature, then Mac, and uses the first non-null one. A crypto object
     * holding none of them maps to null, as does a null input.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    private static FingerprintManager.CryptoObject toFrameworkCryptoObject(
            @Nullable FingerprintManagerCompat.CryptoObject crypto) {
        if (crypto == null) {
            return null;
        } else if (crypto.getCipher() != null) {
            return new FingerprintManager.CryptoObject(crypto.getCipher());
        } else if (crypto.getSignature() != null) {
            return new FingerprintManager.CryptoObject(crypto.getSignature());
        } else if (crypto.getMac() != null) {
            return new FingerprintManager.CryptoObject(crypto.getMac());
        } else {
            return null;
        }
    }

    /**
     * Reverse of toFrameworkCryptoObject, with the same Cipher, Signature, Mac order and null
     * results.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    private static FingerprintManagerCompat.CryptoObject toCompatCryptoObject(
            @Nullable FingerprintManager.CryptoObject crypto) {
        if (crypto == null) {
            return null;
        } else if (crypto.getCipher() != null) {
            return new FingerprintManagerCompat.CryptoObject(crypto.getCipher());
        } else if (crypto.getSignature() != null) {
            return new FingerprintManagerCompat.CryptoObject(crypto.getSignature());
        } else if (crypto.getMac() != null) {
            return new FingerprintManagerCompat.CryptoObject(crypto.getMac());
        } else {
            return null;
        }
    }

    /**
     * Forwards each platform event to the compat callback unchanged. Only a success result needs
     * converting, through wrapCryptoObject. The failure event is the only forward wrapped in
     * try/catch, so a Throwable from that handler is printed instead of propagating.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @NonNull
    private static FingerprintManager.AuthenticationCallback wrapCallback(
            final FingerprintManagerCompat.AuthenticationCallback callback) {
        return new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                callback.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                callback.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthenticationSucceeded(
                        new FingerprintManagerCompat.AuthenticationResult(
                                wrapCryptoObject(result.getCryptoObject())));
            }

            @Override
            public void onAuthenticationFailed() {
                try {
                    callback.onAuthenticationFailed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Package-visible entry point to the private compat conversion.
     */
    @Nullable
    static FingerprintManagerCompat.CryptoObject wrapCryptoObject(
            @Nullable FingerprintManager.CryptoObject cryptoObject) {
        return toCompatCryptoObject(cryptoObject);
    }
}

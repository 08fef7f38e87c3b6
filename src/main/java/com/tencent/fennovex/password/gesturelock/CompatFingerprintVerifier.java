/*
 * Adapts the AndroidX compat fingerprint manager to FingerprintVerifier, and creates the manager
 * only if the server config reports support at construction. When the manager is absent,
 * authenticate returns without calling the callback, and both query methods return false.
 */
package com.tencent.fennovex.password.gesturelock;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.common2.AppContext;

import config.ServerConfig;

import log.Logger;

public class CompatFingerprintVerifier implements FingerprintVerifier {

   /**
    * Stays null when the server flag is off at construction, and every method checks it before
    * use.
    */
   FingerprintManagerCompat compatManager =null;

    public CompatFingerprintVerifier(){
        boolean available = ServerConfig.getInstance().isServerSupport();
        Logger.debug("isServerSupport = " + available);
        if(available) {
            compatManager = FingerprintManagerCompat.from(AppContext.getApplication());
        }
    }

    @Override
    public void authenticate(@Nullable FingerprintManagerCompat.CryptoObject crypto, int flags, @Nullable CancellationSignal cancel, @NonNull FingerprintManagerCompat.AuthenticationCallback callback, @Nullable Handler handler) {
        // Returning here means the caller's callback gets no event at all, so the caller sees
        // neither a success nor an error.
        if (compatManager == null) {
            return;
        }
        compatManager.authenticate(crypto, flags, cancel, callback, handler);
    }

    @Override
    public boolean isEnrolled() {
        return compatManager != null && compatManager.hasEnrolledFingerprints();
    }

    @Override
    public boolean isHardwareAvailable() {
        return compatManager != null && compatManager.isHardwareDetected();
    }
}

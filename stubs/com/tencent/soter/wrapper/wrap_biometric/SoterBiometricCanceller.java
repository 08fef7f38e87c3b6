/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper.wrap_biometric;

import android.os.CancellationSignal;

public class SoterBiometricCanceller {
    private CancellationSignal signal = new CancellationSignal();

    public synchronized void refreshCancellationSignal() {
        signal = new CancellationSignal();
    }

    public synchronized boolean asyncCancelBiometricAuthentication() {
        if (signal.isCanceled()) {
            return false;
        }
        signal.cancel();
        return true;
    }
}

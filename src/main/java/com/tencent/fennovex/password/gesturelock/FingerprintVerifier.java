/*
 * Hides which fingerprint manager is used, so callers can use either the compat-library verifier
 * or the platform one. Both report results asynchronously through the compat
 * AuthenticationCallback type.
 */
package com.tencent.fennovex.password.gesturelock;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public interface FingerprintVerifier {

    /**
     * 开始指纹认证，结果通过 callback 回调
     */
    void authenticate(@Nullable FingerprintManagerCompat.CryptoObject crypto, int flags,
                      @Nullable CancellationSignal cancel, @NonNull FingerprintManagerCompat.AuthenticationCallback callback,
                      @Nullable Handler handler);


    /**
     * 检查设备上有无注册的指纹
     */
    boolean isEnrolled();

    /**
     * 检查设备是否有指纹硬件
     */
    boolean isHardwareAvailable();
}

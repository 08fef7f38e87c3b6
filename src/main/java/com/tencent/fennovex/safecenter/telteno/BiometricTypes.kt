/*
 * Translates the caller's biometric codes into the type values given to the authentication
 * parameter builder.
 */
package com.tencent.fennovex.safecenter.telteno

sealed class BiometricTypes {
    companion object Converter {
        /* 34：指纹，33：人脸 */
        fun Int.mapBiometricType() =
            when (this) {
                // Example: 34 yields 1 and 33 yields 2; any other code, including 0, yields -1.
                34 -> 1
                33 -> 2
                else -> -1
            }

    }
}

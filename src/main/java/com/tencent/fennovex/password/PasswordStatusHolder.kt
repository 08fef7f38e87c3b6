package com.tencent.fennovex.password

import com.tencent.fennovex.api.IPasswordService
import router.Router
import app.common2.AppContext

class PasswordStatusHolder {

    companion object {
        // 0 可验证，1 有硬件，2 不支持
        fun getBiometricStatus(): String {
            // The order matters because usable biometrics return "0" before the hardware check.
            // "1" means hardware is present but no fingerprint is enrolled.
            if (BiometricHelper.isAuthenticationAvailable(AppContext.getApplication())) {
                return "0"
            } else if (BiometricHelper.hasFingerprintHardware(AppContext.getApplication())) {
                return "1"
            } else {
                return "2"
            }
        }

        // 0 未开启，2 手势，3 指纹，5 手势和指纹
        fun getLockStatus(): String {
            val service = Router.getService(IPasswordService::class.java)
            // Each flag is read from the service on every check. For example, gesture on with
            // fingerprint off gives "2", and both on give "5".
            return if (service.isGestrueOpen() || service.isFingerprintOpen()) {
                if (service.isGestrueOpen() && service.isFingerprintOpen()) {
                    "5"
                } else if (service.isGestrueOpen()) {
                    "2"

                } else if (service.isFingerprintOpen()) {
                    "3"
                } else "0"

            } else {
                "0"
            }
        }
    }
}

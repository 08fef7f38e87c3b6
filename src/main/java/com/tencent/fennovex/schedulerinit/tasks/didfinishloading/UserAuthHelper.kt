/*
 * Helpers used after loading finishes for auth setup and reporting. requestUserAuthInfo and
 * unifyBiometricAuthor start background coroutines on the app scope without waiting for them.
 * reportUserPath stores the current report session key in ParamStore.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import lanvarex.LanvaRexAuth
import com.tencent.fennovex.safecenter.auth.BaseAuther
import com.tencent.fennovex.safecenter.auth.BiometricAuther
import com.tencent.fennovex.safecenter.auth.DeActiveScene
import com.tencent.fennovex.safecenter.auth.PasswdAuther
import com.tencent.fennovex.statistics.MTALikeReporter
import coroutine.AppCoroutineScope
import jsbridge.ParamStore
import kotlinx.coroutines.launch

object UserAuthHelper {
    fun requestUserAuthInfo() {
        // The safe-key query only starts when type 11 is unavailable; it is not awaited, so the
        // switch update on the next line can run before it finishes.
        if (!LanvaRexAuth.isAvailable(11)) {
            AppCoroutineScope.get().launch {
                PasswdAuther.queryIsSafeKeySet()
            }
        }
        BaseAuther.updateUserSwitchs()
    }

    fun reportUserPath() {
        // Earlier entries are cleared before the key is stored.
        ParamStore.clear()
        val info = MTALikeReporter.reportInfo
        // A null reportInfo or a null sessionKey both store an empty string under the key.
        val sessionKey = info?.sessionKey ?: ""
        ParamStore.put("BI-userPath-report", sessionKey)
    }

    // deactivates auth type 34 when both 33 and 34 are available
    fun unifyBiometricAuthor() {
        if (LanvaRexAuth.isAvailable(33) &&
            LanvaRexAuth.isAvailable(34)
        ) {
            // The deactivation runs asynchronously; this method returns before it completes.
            AppCoroutineScope.get().launch {
                BiometricAuther.deactive(
                    34,
                    DeActiveScene.autoClose
                )
            }
        }
    }
}

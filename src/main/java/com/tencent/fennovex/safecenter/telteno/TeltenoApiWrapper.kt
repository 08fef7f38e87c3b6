package com.tencent.fennovex.safecenter.telteno

import android.content.Context
import com.tencent.soter.core.SoterCore
import com.tencent.soter.wrapper.SoterWrapperApi
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult
import app.telteno.UploadKeyNet
import kotlin.coroutines.suspendCoroutine

/**
 * Turns TELTENO's callback-based key preparation into suspend calls.
 */
class TeltenoApiWrapper(private val context: Context) {

    suspend fun prepareAppKey(): SoterProcessKeyPreparationResult {
        // Suspends until the callback resumes with the preparation result.
        return suspendCoroutine {
            SoterWrapperApi.prepareAppSecureKey(
                KeyPreparationCallback(it),
                false,
                UploadKeyNet()
            )
        }
    }

    suspend fun prepareAuthKey(): SoterProcessKeyPreparationResult {
        return suspendCoroutine {
            // Arguments go to TELTENO unchanged; each upload slot gets its own UploadKeyNet.
            SoterWrapperApi.prepareAuthKey(
                AuthKeyCallback(it),
                false,
                true,
                1,
                UploadKeyNet(),
                UploadKeyNet(),
            )
        }
    }

    /**
     * 判断当前设备是否支持指定的生物识别类型
     *
     * @param type 生物识别类型，仅 1 和 2 会被检查，其余一律不支持
     * @return 当前设备是否支持
     */
    fun isBiometricSupported(type: Int): Boolean {
        return when (type) {
            1, 2 -> {
                SoterCore.isSupportBiometric(context, type)
            }

            else -> false
        }
    }

    companion object {
    }
}

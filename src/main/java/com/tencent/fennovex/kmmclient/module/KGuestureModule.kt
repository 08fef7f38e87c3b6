/*
 * Answers gesture-module calls by running identity verification through the password verify
 * service and returning the mapped result code through the callback. Both verification calls share
 * one helper that adapts the service's ResultReceiver to a VerifyCallback, and the "login" call is
 * passed on to a fresh login module.
 */
package com.tencent.fennovex.kmmclient.module

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.tencent.fennovex.api.IPasswordVerify
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import module.ErrorMappedModule
import router2.ServiceLocator
import verify.VerifyCallback

class KGuestureModule: ErrorMappedModule() {

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun handle(
        funcName: String, params: Map<Any, Any?>?,
        callback: ((Map<String, Any>) -> Unit)?
    ): Any? {
        when(funcName) {
            "onLevelDowngrade" -> {
                unlockAndCallbackIfLockSet(object: VerifyCallback {
                    override fun onResult(resultCode: Int) {
                        callback?.invoke(mapOf("retcode" to mapErrorCode(resultCode)))
                        // Any nonzero verification result sends the user to the main activity
                        // route, after the caller has been told.
                        if (resultCode != 0) {
                            // go to the main page
                            ServiceLocator.getService(ISchedulerService::class.java).navigateTo(
                                null, "/app/activity/main"
                            )
                        }
                    }
                })
            }
            "unlock" -> {
                unlockAndCallbackIfLockSet(object: VerifyCallback {
                    override fun onResult(resultCode: Int) {
                        callback?.invoke(mapOf("retcode" to mapErrorCode(resultCode)))
                    }
                })
            }
            "login" -> KLoginModule().handle(funcName, params, callback)
            else -> callback?.invoke(mapOf("retcode" to -1, "msg" to "no function found: $funcName"))
        }
        // Results only travel through the callback, and the return value is always null.
        return null
    }

    private fun unlockAndCallbackIfLockSet(callback: VerifyCallback) {

        ServiceLocator.getService(IPasswordVerify::class.java).apply {
            // A ResultReceiver without a handler runs onReceiveResult on the thread that sends the
            // result, and the raw code is forwarded unmapped so that handle can map it.
            verifyForSafeLevelUpgrade(
                "验证本人身份", "请验证身份后继续",
                0, object: ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        callback.onResult(resultCode)
                    }
                })
        }
    }
}

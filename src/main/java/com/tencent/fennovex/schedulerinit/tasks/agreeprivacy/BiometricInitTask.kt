/*
 * Runs the Telteno entry point, unifies biometric auth through UserAuthHelper, then reports the
 * device's biometric state twice: as a browse event with three values and as an info report to
 * KModule.business. The first value of the Telteno result gates both the face and the fingerprint
 * flags, which are true only when it is 0 and BiometricAuther supports the type.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import analytics.reportInfo
import app.common2.AppContext
import app.security.RootDetector
import app.system.BiometricHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.safecenter.auth.BiometricAuther
import com.tencent.fennovex.safecenter.telteno.TeltenoEntry
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.UserAuthHelper
import com.tencent.fennovex.statistics.LctMTAReporter

/**
 * 生物识别初始化任务
 *
 */
internal class BiometricInitTask: BaseTask() {

    override fun getTaskName() = "BiometricInitTask"
    override fun isCoreTask() = false

    /**
     * Same one-element process list that BusiInitTask returns.
     */
    override fun runProcess() = listOf("com.tencent.fennovex")

    override fun callCreateOnMainThread() = false
    override fun waitOnMainThread() = false
    /**
     * The context parameter is not read; the Application comes from AppContext.
     */
    override suspend fun doOnCreate(context: Context): Any? {
        val application = AppContext.getApplication()
        
        var teltenoResult = TeltenoEntry.init(application)

        // In the event below, root is tested first, so a rooted device reports "3" whatever its
        // sensors, and otherwise BiometricHelper picks "0" or "1"; the second and third values are
        // "1" only when the Telteno code is 0 and type 33 or 34 is supported.
        UserAuthHelper.unifyBiometricAuthor()

        // 生物识别类型：33 面容，34 指纹
        LctMTAReporter("/app/lct/pages/bioAuth")
            .withVParam1(
                if (RootDetector.isRooted()) {
                    "3" // 设备 Root
                } else if (BiometricHelper.isBiometricSupported(AppContext.getApplication())) {
                    "0" // 已录入
                } else {
                    "1" // 未录入
                }
            )
            .withVParam2(
                if (teltenoResult.first == 0 && BiometricAuther.isSupported(33)) {
                    "1" // 已安装/已录入
                } else {
                    "0" // 未安装/未录入
                }
            )
            .withVParam3(
                if (teltenoResult.first == 0 && BiometricAuther.isSupported(34)) {
                    "1" // 已安装/已录入
                } else {
                    "0" // 未安装/未录入
                }
            )
            .browse("app_native.toast.biological_verify_status")
        // The pair is rendered inside parentheses with a space, so a first value 0 and second
        // value ok appear as "(0 ok)"; fingerID and faceID repeat the gated checks above, and root
        // is queried again rather than reused.
        KModule.business.reportInfo(
            "Telteno.Entry", mapOf(
            "result" to "(${teltenoResult.first} ${teltenoResult.second})",
            "fingerID" to (teltenoResult.first == 0 && BiometricAuther.isSupported(34)),
            "faceID" to (teltenoResult.first == 0 && BiometricAuther.isSupported(33)),
            "deviceRoot" to RootDetector.isRooted()
        ))
        return null
    }

}

/*
 * Sets up the crash reporter during launch. doOnCreate first turns on all-thread stack capture. It
 * then builds a CrashReportConfig with native crash, ANR and stack trace capture enabled, with
 * LCTCrashHandleListener for crash callbacks and UploadStatusListener for upload progress. The app
 * channel is set before initCrashReport is called with that config.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.content.Context
import app.device2.AppVersion
import logging.Logger3
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.feedback.eup.CrashReport
import com.tencent.feedback.eup.CrashReportConfig
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.report.LCTCrashHandleListener
import listeners2.StatusListener

class CrashReportTask : BaseTask() {
    companion object {
        /**
         * Tags crash reports with the user id from the current cookie info. It sits on the
         * companion, so callers need no task instance.
         */
        fun reportUserId(context: Context) {
            CrashReport.setUserId(context, KCookieHelper.getCookieInfo().getUserId())
        }

        private var isFullInit = false
    }

    override fun getTaskName() = "CrashReportTask"

    override fun isCoreTask() = true

    override suspend fun doOnCreate(context: Context): Any? {
        CrashReport.setAllThreadStackEnable(context, true, true)

        val uml = UploadStatusListener()

        val crashReportConfig = CrashReportConfig()
        crashReportConfig.let {
            crashReportConfig.enableNativeCrash = true
            crashReportConfig.enableAnr = true
            crashReportConfig.enableStacktrace = true
            crashReportConfig.crashListener = LCTCrashHandleListener(context)
            crashReportConfig.statusListeners = uml

        }

        CrashReport.setAppChannel(context, AppVersion.getChannel(context))
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, crashReportConfig)
        isFullInit = true
        return null
    }

    /**
     * Logs only the request key when an upload starts and when it ends. The other details passed
     * to onResult, such as the error code, the timing and the upload size, are ignored.
     */
    private class UploadStatusListener : StatusListener {

        override fun onCode(requestKey: Int) {
            Logger3.debug("onUploadStart, requestKey = $requestKey")
        }

        override fun onResult(
            requestKey: Int,
            errorCode: Int,
            startTime: Long,
            endTime: Long,
            isWifi: Boolean,
            exMsg: String,
            speedKBts: String?,
            uploadSize: Long
        ) {
            Logger3.debug("onUploadEnd, requestKey = $requestKey")
        }
    }
}

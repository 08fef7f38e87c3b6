/*
 * Scheduler task that starts the crash reporter with all-thread stack capture, a crash-handling
 * listener and an upload listener that only logs. Once initCrashReport returns, the companion's
 * isFullInit flag is set; UserloggedInTask polls it before calling setUserId, which reads the
 * current user id from LoginState.
 */
package com.tencent.fennovex.schedulerinit.tasks.report

import android.content.Context

import log.Logger2

import com.tencent.feedback.eup.CrashReport
import com.tencent.feedback.eup.c_2
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask

import login.LoginState

import upload.UploadStateListener

class CrashReportTask : BaseTask() {
    override fun getTaskName(): String {
        return "CrashReportTask"
    }

    override
    fun doOnCreate(context: Context): Any? {
        CrashReport.setAllThreadStackEnable(context, true, true)
        // 自定义上报回调
        val listener =
            UploadListener()
        val strategy = c_2()
        strategy.v(true)
        strategy.t(true)
        strategy.u(true)
        // 自定义崩溃处理回调（类似监听器）
        strategy.s(LCTCrashHandleListener(context))
        strategy.w(listener)
        CrashReport.initCrashReport(context, "YOUR_CRASH_REPORT_APP_ID", false, strategy)
        // Set only after initCrashReport returns, so pollers never call setUserId before the
        // reporter is started.
        isFullInit = true
        return null
    }

    companion object {
        /**
         * Shared by all instances and false until doOnCreate sets it; nothing shown resets it.
         */
        private var isFullInit: Boolean = false
        fun setUserId(context: Context?) {
            CrashReport.setUserId(context, LoginState.getInstance().getUserId())
        }

        fun isFullInit(): Boolean {
            return isFullInit
        }
    }

    private class UploadListener : UploadStateListener {
        override fun onUploadStart(requestKey: Int) {
            Logger2.log("onUploadStart, requestKey = $requestKey")
        }

        override fun onUploadEnd(
            requestKey: Int,
            code: Int,
            sendSize: Long,
            receiveSize: Long,
            success: Boolean, exMsg: String
        ) {
            // Only the request key is logged; code, sizes, success and exMsg are ignored.
            Logger2.log("onUploadEnd, requestKey = $requestKey")
        }
    }
}

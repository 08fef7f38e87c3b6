/*
 * Handles crash reporter callbacks. A detected crash is recorded in CrashGuard. A recorded crash
 * is logged with all its fields and its stack, then reported with the current user id. For
 * attachments, the listener starts a silent diagnostic upload of the last five minutes and returns
 * no bytes. For extra info, it returns JSON holding the X5 WebView crash message, and no crash is
 * ever dropped.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch.report

import android.content.Context
import logging.Logger3
import app.safemode.CrashGuard
import app.util3.CrashReportUtils
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.feedback.eup.CrashListener
import com.tencent.smtt.sdk.WebView
import diag.core.DiagnoseFacade
import diag.core.UploadParams
import org.json.JSONObject

class LCTCrashHandleListener(private val context: Context) : CrashListener {
    @Override
    override fun getCrashAttachment(
        isNativeCrashed: Boolean,
        crashType: String,
        crashAddress: String,
        crashStack: String,
        nativeSicode: Int,
        crashTime: Long,
    ): ByteArray {
        // Time in seconds. The upload window is upload-300 to upload: for example, 1000 gives 700
        // to 1000. It is named after the crash time.
        val upload = System.currentTimeMillis() / 1000
        DiagnoseFacade.submitUpload(
            UploadParams("crash_$crashTime").setTimeRange(upload -5 * 60, upload).setSilent(true)
        )
        return ByteArray(0)
    }

    @Override
    override fun shouldDropCrash(isNativeCrashed: Boolean): Boolean {
        return false
    }

    @Override
    override fun onCrashDetected(isNativeCrashed: Boolean) {
        CrashGuard.getInstance().recordCrash()
    }

    @Override
    override fun onCrashRecorded(
        isNativeCrashed: Boolean,
        crashType: String,
        crashAddress: String,
        crashInfo: String,
        crashStack: String,
        nativeSiCode: Int,
        crashTime: Long,
        userId: String,
        deviceId: String,
        crashUuid: String,
        processName: String,
    ): Boolean {
        Logger3.error("fata nativeCrash: $isNativeCrashed， crashAddress: $crashAddress, crashInfo: $crashInfo, crashType: $crashType, nativeSiCode: $nativeSiCode, crashTime: $crashTime, userId: $userId, deviceId: $deviceId, crashUuid: $crashUuid, processName: $processName")
        Logger3.error(crashStack)
        // This value is read fresh from cookie info and shadows the userId parameter supplied by
        // the reporter.
        val userId = KCookieHelper.getCookieInfo().userId
        CrashReportUtils.reportCrash(userId, "3.7.5", crashAddress)
        return false
    }

    override fun getCrashExtraInfo(
        isNativeCrashed: Boolean,
        crashType: String,
        crashAddress: String,
        crashStack: String,
        nativeSicode: Int,
        crashTime: Long,
    ): String {
        val extraInfo = JSONObject()
        val crashExtraMessage = WebView.getCrashExtraMessage(context)
        // If put fails, the exception is only printed, so an empty "{}" is returned instead of an
        // error.
        try {
            extraInfo.put("x5crashInfo", crashExtraMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return extraInfo.toString()
    }
}

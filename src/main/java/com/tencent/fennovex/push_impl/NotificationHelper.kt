/*
 * Asks for notification permission and reports the outcome to statistics. When both the device and
 * the app's target SDK are Android 13 or later, requestNotfiyPermission suspends until
 * PermissionResultListener gets a grant or a denial, reports that click and resumes the coroutine.
 * Below that no runtime prompt exists, so a notification channel is created through the push
 * service instead. In both cases a browse event is reported after the branch finishes.
 */
package com.tencent.fennovex.push_impl

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import permissions.PermissionCallback
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.widget.widget.permission.LCTPermission
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger3
import app.permission.PermissionConfig
import router2.ServiceLocator

object NotificationHelper {
    /**
     * Each callback resumes the continuation; a Continuation can be resumed only once, so only one
     * of onDenied or onGranted may fire per request.
     */
    class PermissionResultListener(private val continuation: Continuation<Unit>) :
        PermissionCallback {

        override fun onDenied(permissions: List<String>, isPermanent: Boolean) {
            super.onDenied(permissions, isPermanent)
            LctMTAReporter("/app/lct/pages/splash").click("system.popup.disagree")
            continuation.resume(Unit)
        }

        override fun onGranted(permissions: List<String>, isPermanent: Boolean) {
            LctMTAReporter("/app/lct/pages/splash").click("system.popup.agree")
            continuation.resume(Unit)
        }

    }

    /**
     * Only reads the current setting and never prompts the user.
     */
    fun isNotificationEnabled(context: Context): Boolean {
        val notificationManager = NotificationManagerCompat.from(context)
        return notificationManager.areNotificationsEnabled()
    }

    suspend fun requestNotfiyPermission(context: Context) {
        // Both checks are needed because the notification runtime permission applies only when the
        // device runs API 33+ and the app targets 33+; if either is lower, the else branch runs.
        if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The caller stays suspended here until the listener resumes it; if no callback ever
            // fires, the code after this block never runs.
            suspendCoroutine<Unit> {
                Logger3.info("requestNotfiyPermission android13")
                val lctPermission = LCTPermission()
                lctPermission.requestWithDesc(
                    context,
                    listOf(PermissionConfig.notificationPermission),
                    listener = PermissionResultListener(it)
                )
            }

        } else {
            Logger3.info("requestNotfiyPermission lower android13")
            val pushService = ServiceLocator.getService(IPushService::class.java)
            // Channel "1" is created through the push service found at runtime, since older
            // systems need no runtime grant.
            pushService.createNotificationChannel("1", "通知消息", true, true, true, null)
        }
        // On API 33+ this runs only after the user has answered the dialog.
        LctMTAReporter("/app/lct/pages/splash").browse("system.popup.all")

    }
}

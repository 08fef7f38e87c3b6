/*
 * Drives the notification-permission prompts on the main tabs: a system permission request and an
 * in-app guide dialog placed in the first page's dialog container. refreshPushGuideAfterlogin runs
 * only for a logged-in user whose notifications are off. It first calls
 * turnOnSystemGuideIfUserNoOpen, and because that always returns false it goes on to the in-app
 * guide when selfGuideLimiter allows it. The shown dialog is held in the inherited dialog field,
 * which dismissGuideIfEnabled and the next refresh use to close it.
 */
package com.tencent.fennovex.main_impl.widget

import com.tencent.fortuneplat.main_impl.widget.TabBuilder
import android.app.Activity
import app.bridge.PermissionChecker
import app.common2.AppContext
import app.guide.GuideDialogLauncher
import app.login.PushGuideTrigger
import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.api.ILanguageService
import com.tencent.fennovex.push_impl.NotificationHelper
import com.tencent.fennovex.statistics.LctMTAReporter
import permissions.PermissionUtils
import kotlinx.coroutines.launch
import router.getService
import storage.ResultFactory
import coroutine.AppCoroutineScope
import dialogconfig.DialogButtonHelper

class NotificationGuider(activity: Activity, tabBuilder: TabBuilder) : BaseGuider(activity, tabBuilder) {

    private val systemGuideLimiter = PushGuideTrigger(false)
    private val selfGuideLimiter = PushGuideTrigger()

    fun dismissGuideIfEnabled() {
        // Dismisses only when the permission check returns 1 and a dialog is currently showing; a
        // null dialog is ignored.
        if (PermissionChecker().checkPermission(AppContext.getApplication(), "notification") == 1) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }
    }

    fun refreshPushGuideAfterlogin() {
        logger.i("refreshPushGuideAfterlogin...")
        if (KCookieHelper.getCookieInfo().isLoggedIn()) {
            dialog?.dismiss()
            if (!NotificationHelper.isNotificationEnabled(activity)) {
                if (turnOnSystemGuideIfUserNoOpen()) {
                    return
                }
                val showGuideLevelOne = selfGuideLimiter.canShowGuide(1, 30)
                val showGuideLevelTwo = selfGuideLimiter.canShowGuide(3, 180)
                logger.i("show guider by self guide: $showGuideLevelOne, $showGuideLevelTwo")
                // Both limiter checks must pass. The trigger is recorded before the dialog shows,
                // and cancelling records it again with the current time.
                if (showGuideLevelOne && showGuideLevelTwo) {
                    ReporterHub.reportInfo(KModule.business, "pushtips", "self notification guide show")
                    selfGuideLimiter.recordTrigger()
                    val rootContainer = getRootContainer()
                    // The third argument is the default tip text, and a null result becomes an
                    // empty string.
                    val tips = ILanguageService::class.java.getService().getString("inAppGuideTips", "pushGuideTip", "开启通知权限，实时接收交易、福利提醒等消息") ?: ""
                    dialog = GuideDialogLauncher.showGuideDialog(activity, tips, "前往开启", 1, object : DialogButtonHelper.ButtonClickListener {
                        override fun onButtonClick(buttonId: String, `object`: Any?) {
                            when (buttonId) {
                                "cancel" -> {
                                    reporter.click("app_native.message_popup.apppush_finish")
                                    selfGuideLimiter.recordTrigger(System.currentTimeMillis())
                                }
                                "confirm" -> {
                                    PermissionUtils.openAppSettings(activity, listOf("android.permission.NOTIFICATION_SERVICE"))
                                    reporter.click("app_native.message_popup.apppush_jump_btn")
                                }
                            }
                        }
                    }, rootContainer)
                    dialog!!.setTag("push_tips")
                    logger.d("push dialog show：$rootContainer")
                    this.reporter.browse("app_native.message_popup.apppush")
                }
            }
         }
    }

    fun turnOnSystemGuideIfUserNoOpen(): Boolean {
        logger.i("turnOnSystemGuideIfUserNoOpen...")
        if (!NotificationHelper.isNotificationEnabled(activity)) {
            val storage = ResultFactory.FACTORY.getStorage()
            // Once the flag is stored, later calls skip the system request. The flag is written
            // only after requestNotfiyPermission returns inside the launched coroutine.
            if (!storage.getBoolean(IS_SYSTEM_NOTIFICATION_shOWED, false)) {
                ReporterHub.reportInfo(KModule.business, "pushtips", "system notification guide show")
                AppCoroutineScope.getScope().launch {
                    NotificationHelper.requestNotfiyPermission(activity)
                    ResultFactory.FACTORY.getStorage().putBoolean(IS_SYSTEM_NOTIFICATION_shOWED, true)
                }
            }
        }
        // the self guide is still shown after requesting the system permission
        return false
    }

    /**
     * Click and browse events from the guide dialog are reported against this page path.
     */
    private val reporter = LctMTAReporter("/app/lct/pages/index/index")

    companion object {
        // Storage key for the flag recording that the system permission request was made.
        const val IS_SYSTEM_NOTIFICATION_shOWED = "is_system_notification_showed"
    }
}

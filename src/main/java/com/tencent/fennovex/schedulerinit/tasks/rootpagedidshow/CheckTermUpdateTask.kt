/*
 * Checks, for a logged-in user, whether the accepted service terms are still current, and asks the
 * user to accept updated terms if not. doOnCreate returns at once after starting
 * TermShowManager.fetchTermStatus. The callback shows a choice dialog on the main coroutine scope.
 * Accepting uploads the term status. Any other answer logs the user out and then navigates the
 * Activity on top to the main page.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.content.Context
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.term.TermNoticeBuilder
import com.tencent.fennovex.term.TermShowManager
import coroutine.AppCoroutineScope
import app.dialog.DialogResult
import kotlinx.coroutines.launch
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import router2.ServiceLocator
import app.system.ResultCallback

/**
 * 协议更新检查任务
 */
class CheckTermUpdateTask : BaseTask() {

    override fun callCreateOnMainThread(): Boolean = false

    override fun getTaskName(): String {
       return "CheckTermUpdateTask"
    }

    override suspend fun doOnCreate(context: Context): Any? {
        Logger3.info("CheckTermUpdateTask: started")

        // 检查用户是否已登录
        if (!KCookieHelper.isLoggedIn()) {
            // Users who are not logged in are skipped, so the term status is never fetched for
            // them.
            Logger3.info("CheckTermUpdateTask: user not login, skip")
            return null
        }

        // 2. 检查协议是否过期并查询上报状态
        TermShowManager.fetchTermStatus(object : ResultCallback<Any?> {
            
            override fun onResult(success: Boolean, errCode: Int, errMsg: String?, data: Any?) {
                // The callback only looks at success. Any failure, including an error code, is
                // treated as meaning the terms need updating, and data is never read.
                if (!success) {
                    // 3. 需要更新，显示更新弹窗
                    val currentActivity = ActivityTracker2.instance.topActivity
                    // The Activity is read once, before the coroutine starts, and serves as the
                    // dialog context even if another Activity comes to the top before the dialog
                    // shows.
                    if (currentActivity == null) {
                        Logger3.error("CheckTermUpdateTask: currentActivity is null, cannot show dialog")
                        return
                    }

                    // The dialog runs on the main scope.
                    AppCoroutineScope.mainScope().launch {
                        // 使用 TermNoticeBuilder 构建协议通知
                        val termNoticeInfo = TermNoticeBuilder().getUpdatedNotice()

                        // 显示协议选择弹窗
                        val choiceResult = TermShowManager.showTermChoiceAndConfirm(
                            context = currentActivity,
                            title = "服务协议更新提醒",
                            subTitle = "",
                            content = termNoticeInfo
                        )

                        // The dialog call suspends the coroutine until the user answers, so the
                        // steps below run only after a choice is made.
                        Logger3.debug("CheckTermUpdateTask: user choice: $choiceResult")

                        // Only DialogResult.Ok counts as consent. Cancelling, dismissing or any
                        // other result takes the logout path.
                        if (choiceResult is DialogResult.Ok) {
                            // 4. 用户确认，上报协议
                            TermShowManager.uploadTermStatus()
                        } else {
                            // 5. 用户取消（不同意），执行登出流程并跳转到主页面
                            ServiceLocator.getService(ILoginService::class.java)
                                .logout { _, _, _, _ ->
                                    // 登出完成后跳转到主页面
                                    val currentActivity = ActivityTracker2.instance.topActivity
                                    // This currentActivity shadows the outer one and is read after
                                    // logout completes, since the screen may have changed by then.
                                    // If it is null, the navigation is skipped.
                                    if (currentActivity != null) {
                                        ServiceLocator.getService(ISchedulerService::class.java)
                                            .navigateTo(currentActivity, "/app/activity/main")
                                    }
                                }
                        }
                    }
                } else {
                    Logger3.info("CheckTermUpdateTask: term is valid, no update needed")
                }
            }
        })

        // The task finishes before the fetch callback or the dialog runs, so task completion says
        // nothing about whether the terms were accepted.
        return null
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun isCoreTask(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}

/*
 * Runs the terms flow. showTermDialog logs a browse event and shows TermDialog with fixed tip and
 * button labels, wrapping the caller's listener so that each tap is logged before it is passed on.
 * showTermChoiceAndConfirm turns that callback-based dialog into a suspending call. On refusal it
 * shows a warning prompt that either restarts the flow or ends it with Cancel. fetchTermStatus and
 * uploadTermStatus load term data and hand it to TermNet. The reporter and the network helper are
 * created lazily and shared by every call.
 */
package com.tencent.fennovex.term

import android.content.Context
import app.system.ResultCallback
import choice.ChoiceListener
import com.tencent.fennovex.statistics.LctMTAReporter
import app.dialog.DialogHelper
import app.dialog.DialogResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import coroutine.AppCoroutineScope

object TermShowManager {

    private val mTAReporter by lazy { LctMTAReporter("/app/lct/pages/launch") }
    private val termNet by lazy { TermNet() }

    @JvmStatic
    fun fetchTermStatus(callback: ResultCallback<Any?>) {
        val data = TermNoticeBuilder().loadTermData()
        termNet.queryAuth(data, callback)
    }

    @JvmStatic
    fun uploadTermStatus() {
        val data = TermNoticeBuilder().loadTermData()
        termNet.writeUserRecord(data)
    }

    /**
     * Returns Ok once the user agrees, even after several refuse-and-reopen rounds. It returns
     * Cancel when the warning prompt gives any result other than Ok.
     */
    @JvmStatic
    suspend fun showTermChoiceAndConfirm(
        context: Context,
        title: String,
        subTitle: String,
        content: CharSequence,
    ): DialogResult = suspendCoroutine { continuation ->
        showTermDialog(context, title, subTitle, content, object : ChoiceListener {
            // The dialog may report more than once; only the first choice resumes the caller
            private var handled = false

            override fun confirm() {
                if (handled) {
                    return
                }
                handled = true
                continuation.resume(DialogResult.Ok)
            }

            override fun cancel() {
                if (handled) {
                    return
                }
                handled = true
                // The warning prompt suspends, so it runs in a launched coroutine from the app
                // scope. The outer continuation stays suspended until that coroutine resumes it
                // exactly once.
                AppCoroutineScope.getScope().launch {
                    val second = DialogHelper.showConfirm(
                        context,
                        "温馨提示",
                        "我们非常重视对你个人信息的保护，承诺严格按照《星帆钱包隐私政策》保护和处理你的信息，如不同意 《星帆钱包隐私政策》等相关协议，我们将不能为你提供服务。",
                        "退出", "再次查看", false
                    )
                    if (second is DialogResult.Ok) {
                        // Each reopen calls this function again, which creates a fresh dialog with
                        // its own handled flag. The original caller receives whatever that later
                        // round returns.
                        continuation.resume(
                            showTermChoiceAndConfirm(
                                context, title, subTitle, content
                            )
                        )
                    } else {
                        continuation.resume(DialogResult.Cancel)
                    }
                }
            }
        })
    }

    @JvmStatic
    fun showTermDialog(
        context: Context,
        title: String,
        subTitle: String,
        content: CharSequence,
        choiceListener: ChoiceListener,
    ) {
        // This is logged on every display, including each reopened round after a refusal.
        mTAReporter.browse(
            "app_native.launch.privacyAlert",
            "app_native.launch.auth_agree_btn",
            "app_native.launch.auth_disagree_btn",
        )
        val dialog = TermDialog(
            context,
            title,
            subTitle,
            content,
            "如你已阅读并同意接受上述内容，请点击\"同意并继续\"开始使用我们的服务。",
            "不同意",
            "同意并继续",
            object : ChoiceListener {
                // The click is recorded before the caller's listener runs, so it is logged even if
                // that listener fails.
                override fun confirm() {
                    mTAReporter.click("app_native.launch.auth_agree_btn")
                    choiceListener.confirm()
                }

                override fun cancel() {
                    mTAReporter.click("app_native.launch.auth_disagree_btn")
                    choiceListener.cancel()
                }
            }
        )
        dialog.show()
    }
}

/*
 * Shows a login guide dialog to guests. refreshLoginWidget reads the cookie and dismisses the
 * current dialog. For a guest, it shows a new dialog whose confirm button starts a full login, and
 * it reports browse and click events on one page tracer. The activity is held weakly and read
 * again at each use.
 */
package app.login

import android.app.Activity
import app.guide.GuideDialogLauncher
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.main_impl.widget.BaseGuider
import com.tencent.fortuneplat.main_impl.widget.TabBuilder
import com.tencent.fennovex.statistics.LctMTAReporter
import router2.ServiceLocator
import logging.Logger3
import dialogconfig.DialogButtonHelper
import java.lang.ref.WeakReference

/**
 * 登录引导条
 */
class LoginGuider : BaseGuider {

    /**
     * Read again before showing and at click time; a null value means the step is skipped.
     */
    private val activityRef : WeakReference<Activity>;

    constructor(activity: Activity, tabBuilder: TabBuilder) : super(activity, tabBuilder) {
        activityRef = WeakReference(activity)
    }

    fun refreshLoginWidget() {
        val cookie = KCookieHelper.getCookieInfo()
        // An expired login counts as a guest, so it also gets the guide.
        val isGuest = cookie.isLoginExpired() || cookie.isGuest()
        Logger3.info("refreshLoginWidgetEnable: isGuest: $isGuest, isGuest: $isGuest")
        // Dismissed on every refresh, so a logged-in user is left with no dialog and a guest sees
        // only the new one.
        dialog?.dismiss()

        if (isGuest) {
            val activity = activityRef.get()
            if (activity == null) {
                Logger3.info("Activity已被回收，跳过登录引导")
                return
            }
            val lctTrace = LctMTAReporter("/app/lct/pages/index/index")
            dialog = (
                GuideDialogLauncher.showGuideDialog(
                    activity, "登录开启全新理财生活", "登录",
                    0,
                    object : DialogButtonHelper.ButtonClickListener {
                        override fun onButtonClick(buttonId: String, extra: Any?) {
                            // Only the confirm button acts; other ids are ignored.
                            if (buttonId == "confirm") {
                                activityRef.get()?.let {
                                    ServiceLocator.getService(ILoginService::class.java)
                                        .loginFull(it, null, "v1=login_guide_btn", null)
                                    lctTrace.click("app_native.app_index.login_guide_btn")
                                }
                            }
                        }
                    }, getRootContainer()
                )
            )
            // The launcher may return null, in which case no tag is set but the browse event is
            // still reported.
            if (dialog != null) {
                dialog!!.setTag("login")
            }
            Logger3.debug("login dialog show")
            lctTrace.browse("app_native.app_index.login_guide_btn")
        }
    }

    companion object

}

/*
 * Shows a DefaultFlutterPage as a full-screen activity registered under an ARouter path. onCreate
 * builds the page view from the intent extras, binds a JS provider backed by this activity, and
 * hands its lifecycle to the page. The container-flag methods pass this activity to
 * ContainerFlagHelper. Back presses and page stop both end in finish().
 */
package com.tencent.fortuneplat.pageentity_impl.flutter

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.sdk_impl.bridge.JSApi
import com.tencent.fortuneplat.sdk_impl.bridge.jsframework.JsFuncProvider
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import com.tencent.fortuneplat.widget_impl.base.page.helper.PageWidgetState
import d7.DefaultFlutterPage
import i9.ContainerFlagHelper
import i9.PageStatusBarHelper

@Route(path = "/pageentity/activity/voltron_page")
class VoltronActivity : BaseActivity() {

    private val page = DefaultFlutterPage()
    private val jsProvider = JsFuncProvider()

    override fun getContainerFlag(key: String): Any? {
        return ContainerFlagHelper.getContainerFlag(this, key)
    }

    override fun getContainerFlag(key: String, defaultValue: Any?): Any? {
        return ContainerFlagHelper.getContainerFlag(this, key, defaultValue)
    }

    override fun setContainerFlag(key: String, value: Any?) {
        ContainerFlagHelper.setContainerFlag(this, key, value)
    }

    /**
     * Hides the title bar and status bar. The style is changed in place and written back, which
     * fails if style.value is null.
     */
    override fun configWidgetHook(widgetConfig: PageWidgetState) {
        widgetConfig.titleBar.visible.setValue(false)
        widgetConfig.statusBar.visible.setValue(false)
        widgetConfig.style.value!!.let {
            it.navigationBarBackgroundColor = "#FFFFFF"
            widgetConfig.style.value = it
        }
    }

    override fun getPageStatusBarAnimator(): PageStatusBarHelper.StatusBarAnimator =
        ContainerFlagHelper.getPageStatusBarAnimator(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        // createView runs before observeLifecycle, so routerView and activityRef exist when the
        // observer gets its first event.
        val pageView = page.createView(this, intent.extras)
        setContentView(pageView)

        jsProvider.setJsApi(JSApi(this))
        page.bindJsProvider(jsProvider)
        page.observeLifecycle(lifecycle)

        actionBar?.hide()

        // Finishes the activity once the page reports it has stopped.
        page.whenStopped {
            finish()
        }

        // Enabled with true, so every back press is consumed here; the activity finishes only when
        // page.whenReady invokes the callback.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                page.whenReady {
                    finish()
                }
            }
        })
    }
}

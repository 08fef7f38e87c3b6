/*
 * Hosts the page at route /scheduler/activity/main and hands most of its custom behaviour to the
 * main-activity plugin callback from ISchedulerService. Each time that behaviour is needed the
 * callback is looked up again, and when it is null the delegating steps do nothing.
 * configPluginHook fills pluginMap through the callback, and getPageGroup reads one entry back
 * from it. onCreate makes sure the activity runs as the root of a fresh task. When the network is
 * available it also starts the gesture-password cleanup.
 */
package com.tencent.fennovex.scheduler_impl.entity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import router2.ServiceLocator
import ge.EvvivoPageHelper
import h1.ServiceManager
import ie.AttachPluginHelper
import k1.SafeService
import report.ReportLogger
import k3.ResourceManager
import l1.LoginState
import l9.NetworkUtils
import org.json.JSONObject
import za.PageGroup

/**
 * 切面编程插件Activity
 */
@Route(path = "/scheduler/activity/main")
class MainActivity : BaseActivity() {

    companion object

    // 插件实现
    var pluginMap = HashMap<String, Any?>()

    /**
     * Returns null when the callback never stored a "getPageGroup" entry. The cast throws if that
     * entry is some other type.
     */
    fun getPageGroup() = pluginMap["getPageGroup"] as PageGroup?

    override fun configPluginHook(pluginAttachHelper: AttachPluginHelper) {
        // The base hook runs first, and only then is the callback given the helper and this
        // activity, passed both as the host and as a second argument.
        super.configPluginHook(pluginAttachHelper)
        ServiceLocator.getService(ISchedulerService::class.java)
            .getMainActivityPluginCallback()?.apply {
                attachPlugins(pluginAttachHelper, this@MainActivity, this@MainActivity)

                // Runs after attachPlugins, so the callback can put plugin results into pluginMap.
                // With no callback the map stays empty.
                initPluginMap(pluginMap)
            }

    }

    override fun configWidgetHook(widgetConfig: PageModel) {
        super.configWidgetHook(widgetConfig)

        // Hides the navigation bar after the base class has built its config.
        widgetConfig.navState.setNavigationBarStyle("hidden")

        // When style has no value yet, pull-down refresh is left at the base setting.
        widgetConfig.style.value?.apply {
            enablePullDownRefresh = false
        }
    }

    override fun getUniversalLink(): String? {
        // The base link is used only when no callback exists. If a callback returns null, the
        // result is "" rather than the base link.
        var universalLink = super.getUniversalLink()
        val callback = ServiceLocator.getService(ISchedulerService::class.java)
            .getMainActivityPluginCallback()
        if (callback != null) {
            universalLink = callback.getUniversalLink() ?: ""
        }
        return universalLink
    }

    override fun invokeBridgeCall(name: String?, data: JSONObject?) {
        // The base class handles the bridge call first, then the same name and data go to the
        // callback.
        super.invokeBridgeCall(name, data)

        ServiceLocator.getService(ISchedulerService::class.java)
            .getMainActivityPluginCallback()?.onBridgeCall(name, data)

    }

    // 登录状态下且开启了手势密码时，按安全服务的结果清理手势密码
    private fun clearUserGuestIfLongTimeNoLogin() {
        val serivice = ServiceLocator.getService(IPasswordService::class.java)
        // Checks login and gesture state before the safe service is looked up, so logged-out users
        // never reach it.
        if (!LoginState.isLogin()) return
        if (!serivice.isGestrueOpen()) return // 未开启手势无需清理
        val safeService = ServiceManager.instance.get("kmm/safeService") as SafeService
        safeService.execute(SafeService.defaultKey()) {
            // Only a callback result of 1 reports the event and clears the gesture password. Any
            // other result leaves it unchanged.
            if (it == 1) {
                // 结果为 1 时清除手势密码
                ReportLogger.report("common", "clearGesturePassword", "")
                LctMTAReporter("/app/lct/pages/launch").reportEvent("app_native.launch.clear_gesture_password")
                serivice.clearGesturePsd()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!isTaskRoot) {
            // 不是任务根且未带新任务/清空任务标志时，以新任务重新启动 MainActivity
            val intent_in = intent
            val flags = intent_in.flags
            // Relaunches unless both flags are set. For example, an intent with only NEW_TASK
            // lacks CLEAR_TASK, so it gets both flags, is restarted and this instance finishes. An
            // intent carrying both flags continues normally even when the activity is not the task
            // root.
            if ((flags and Intent.FLAG_ACTIVITY_NEW_TASK) == 0 || (flags and Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
                intent_in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent_in)
                finish()
                return
            }
        }

        // With network type 0 a toast is shown and the gesture cleanup is skipped for this launch.
        if (NetworkUtils.getNetworkType(this) == 0) {
            Toast.makeText(this, "网络未连接，请检查设置", Toast.LENGTH_SHORT).show()
        } else {
            clearUserGuestIfLongTimeNoLogin()
        }
    }

    override fun onDestroy() {
        // Releases the resource manager before the base teardown runs.
        ResourceManager.getInstance().release()
        super.onDestroy()
    }

    override fun configureTabBarItem(tabBarConfig: Map<String, *>?, fragment: Fragment) {
        // Tab items are configured only by the callback, and nothing happens when it is null.
        ServiceLocator.getService(ISchedulerService::class.java)
            .getMainActivityPluginCallback()?.configureTabBarItem(tabBarConfig, fragment)

    }

    // ===============================EvvivoPageHelper代码===============================// 

    override fun onUserInteraction() {
        // The monitor is notified before the framework's own handling.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    /**
     * This and the container-flag and JS-value overrides pass this activity to EvvivoPageHelper
     * and return its result.
     */
    override fun getPageStatusBarAnimator() = EvvivoPageHelper.getPageStatusBarAnimator(this)

    override fun getContainerFlag(key: String?) = EvvivoPageHelper.getContainerFlag(this, key)

    override fun getContainerFlag(key: String?, defaultV: Any?) = EvvivoPageHelper.getContainerFlag(this, key, defaultV)

    override fun setContainerFlag(key: String?, value: Any?) = EvvivoPageHelper.setContainerFlag(this, key, value)

    override fun getJsValueObject() = EvvivoPageHelper.getJsValueObject(this)

    // ===============================EvvivoPageHelper代码END===============================// 
}

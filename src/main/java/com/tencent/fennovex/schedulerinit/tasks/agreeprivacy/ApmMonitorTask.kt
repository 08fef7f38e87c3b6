/*
 * Configures the monitoring SDK through numbered setProperty calls, attaches callbacks through
 * addProperty, then starts five named monitor plugins, all inside one doOnCreate run by the
 * startup task framework. The callbacks read the instance field isLog each time they fire, so
 * their logging follows the debug preference read at the start of doOnCreate. The companion's
 * hasInit flag is shared by every instance and turns true only when doOnCreate reaches its end;
 * isFullInit exposes it. setCookieProperty is a separate step and sets the cookie only when login
 * info is present.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import app.apmlog.MonitorLogListener
import app.common2.AppContext
import app.common2.AppLaunchState
import app.device2.AppInfoFacade
import app.deviceid.DeviceInfo
import logging.Logger3
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kutils.SharedPrefHelper
import com.tencent.fennovex.hippymanager.MapJsonManager
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.widget.IWidgetService
import com.tencent.rmonitor.RMonitor
import com.tencent.rmonitor.base.meta.DropFrameResultMeta
import com.tencent.rmonitor.base.meta.LooperMeta
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollector
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollectorForIssue
import com.tencent.rmonitor.base.plugin.listener.ILooperListener
import com.tencent.rmonitor.common.logger.LogState
import com.tencent.rmonitor.common.logger.Logger
import router2.ServiceLocator

/**
 * APM监控初始化任务（同意隐私协议后）
 *
 */
internal class ApmMonitorTask : BaseTask() {



    /**
     * Read from the "isAppDebug" preference at the start of doOnCreate, false when the preference
     * is absent; every callback registered there checks it before writing to Logger3.
     */
    private var isLog = false

    /**
     * 是否已全量尝试初始化 APM SDK。
     */
    val isFullInit: Boolean
        get() = hasInit

    override suspend fun doOnCreate(context: Context): Any? {
        isLog = SharedPrefHelper.getValue(AppContext.getApplication(), "isAppDebug", false) as Boolean

        // 设置 Context
        RMonitor.setProperty(107, context)

        RMonitor.setProperty(104, com.tencent.rmonitor.e.n)

        // APPKEY
        RMonitor.setProperty(100, "VELLEVEL_APP_KEY_PLACEHOLDER")

        // APPID
        RMonitor.setProperty(101, "VELLEVEL_APP_ID_PLACEHOLDER")

        // 版本名称
        val version: String = String.format(
            "%s.%s",
            AppInfoFacade.getVersionName(context),
            AppInfoFacade.getVersionCode(context)
        )

        RMonitor.setProperty(103, version)

        // 设置用户 ID
        RMonitor.setProperty(106, DeviceInfo.getDeviceId())

        RMonitor.setProperty(112, "Release")

        Logger.g.m(object : MonitorLogListener {
            // The log state is ignored; when isLog is on, each argument is written as "argN:
            // value, ", so args ("a", "b") log as "arg0: a, arg1: b, " with the trailing separator
            // kept.
            override fun onLog(state: LogState, vararg args: String) {
                if(isLog) {
                    val stringBuilder = StringBuilder()
                    for (i in args.indices) {
                        val content = String.format("arg%s: %s, ", i, args[i])
                        stringBuilder.append(content)
                    }
                    Logger3.info(stringBuilder.toString())
                }
            }
        })
        RMonitor.addProperty(203, object: com.tencent.rmonitor.base.plugin.listener.IDropFrameListener{
            override fun onRecordData(resultMeta: DropFrameResultMeta?) {
                if(isLog) {
                    Logger3.debug("onBeforeReport, : $resultMeta")
                }
            }

        })
        //卡顿
        RMonitor.addProperty(205, object : ILooperListener {
            // A null meta is skipped even when isLog is on.
            override fun onBeforeReport(meta: LooperMeta?) {
                if(meta != null && isLog){
                    Logger3.info("onBeforeReport: ${meta.getLooperParams()}")
                }
            }
        })
        //添加native内存监控回调
        RMonitor.addProperty(209,  object :
            com.tencent.rmonitor.natmem.a {
            // This override and the two below only write to Logger3, and do nothing when isLog is
            // false.
            override fun g(path: String, dumpFileHprofMd5: Int) {
                if(isLog) {
                    Logger3.debug("onNativeMemoryCeil, path : $path ,type: $dumpFileHprofMd5")
                }
            }

            override fun onSuccess() {
                if(isLog) {
                    Logger3.info("onSuccess.")
                }
            }

            override fun b(errorCode: Int) {
                if(isLog) {
                    Logger3.info("onFail , errCode: $errorCode")
                }
            }

        })

        // Each invocation looks up IWidgetService through ServiceLocator, so s1 holds the page
        // scheme at collection time; s2 and s3 are the first-open and first-login flags as "true"
        // or "false".
        RMonitor.addProperty(216, ICustomDataCollector { _, _, dataEditor ->
            val scheme = ServiceLocator.get(IWidgetService::class.java).getCurrentPageScheme()
            dataEditor.putStringParam("s1", scheme)
            dataEditor.putStringParam("s2",AppLaunchState.isFirstOpen().toString())
            dataEditor.putStringParam("s3",AppLaunchState.isFirstLogin().toString())
        })
        // This attaches the PrireVik JSON as it is when the issue is collected, not as it was at
        // init.
        RMonitor.addProperty(217, ICustomDataCollectorForIssue{ _, _, dataEditor ->
            dataEditor.putUserData("PrireVik", MapJsonManager.getCurrentMap().json)
        })

        // 启动监控插件
        RMonitor.startMonitors(listOf("launch_metric", "looper_stack","activity_leak","big_bitmap","looper_metric"))
        // Reached only when every call above returns; if one throws, hasInit stays false and
        // isFullInit reports false.
        hasInit = true
        return null
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by all ApmMonitorTask instances rather than kept
         * per task.
         */
        private var hasInit: Boolean = false
        /**
         * Not called from doOnCreate, so it must be invoked on its own; it does nothing unless
         * KCookieHelper reports login info or a logged-in state.
         */
        fun setCookieProperty() {
            if(KCookieHelper.hasLoginInfo() || KCookieHelper.isLoggedIn()){
                RMonitor.setProperty(102, KCookieHelper.getCookieInfo().getCookie())
            }
        }
    }

    override fun getTaskName() = "ApmMonitorTask"
    override fun isCoreTask() = false

}

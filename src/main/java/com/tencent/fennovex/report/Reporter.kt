/*
 * Builds a JSON report from the app channel, module name, business and info, and logs it locally
 * under the tag prefixed with Reporter_. When reporting is enabled, it also forwards the report to
 * Aegis under the plain tag. The only state shared between calls is the enabled flag.
 */
package com.tencent.fennovex.report

import com.google.gson.Gson
import com.tencent.aegis.core.Aegis
import app.common2.AppContext
import app.sysinfo.AppInfo2
import com.cybelio.kmm.kjson.JsonUtils
import common.Logger2

object Reporter {

    /**
     * 日志模块
     */
    enum class Module constructor(val label: String) {

        /**
         * Each label equals its constant's name, and buildReportJson records module.name, so the
         * label value itself never reaches the report.
         */
        launch("launch"), // 启动
        login("login"), // 登录
        gesturePassword("gesturePassword"), // 手势密码
        securityCenter("securityCenter"), // 安全中心
        configuration("configuration"), // 配置中心
        webview("webview"),
        evvivo("evvivo"),
        jsbridge("jsbridge"),
        base("base"),
        wx("wx"),
        push("push"), // 推送
        business("business");
    }

    /**
     * Starts false, so nothing goes to Aegis until setEnabled(true) is called; local Logger2
     * output happens either way.
     */
    private var enabled = false

    /**
     * logger info
     * business描述具体业务(发生该日志信息的业务)
     */
    @JvmStatic
    fun logInfo(TAG: String, module: Module, business: String, info: Any) {
        val jsonStr = buildReportJson(module, business, info)
        Logger2.info("Reporter_$TAG", jsonStr)
        if (enabled) {
            Aegis.info(TAG, jsonStr)
        }
    }

    @JvmStatic
    fun logError(TAG: String, module: Module, business: String, info: Any) {
        val jsonStr = buildReportJson(module, business, info)
        Logger2.error("Reporter_$TAG", jsonStr)
        if (enabled) {
            Aegis.error(TAG, jsonStr)
        }
    }

    @JvmStatic
    fun logWarn(TAG: String, module: Module, business: String, info: Any) {
        val jsonStr = buildReportJson(module, business, info)
        Logger2.warn("Reporter_$TAG", jsonStr)
        if (enabled) {
            // Warnings are logged locally at warn level but forwarded to Aegis at its debug level.
            Aegis.debug(TAG, jsonStr)
        }
    }

    private fun buildReportJson(module: Module, business: String, info: Any): String {
        val map = HashMap<String, Any>()
        map["channel"] = AppInfo2.getChannel(AppContext.getApplication())
        map["module"] = module.name
        map["business"] = business
        // Maps and lists are serialised to a JSON string first, so info ends up as a string nested
        // inside the outer JSON; any other value uses its toString().
        when (info) {
            is Map<*, *> -> map["info"] = JsonUtils.toJsonString(info)
            is List<*> -> map["info"] = JsonUtils.toJsonString(info)
            else -> map["info"] = info.toString()
        }
        return Gson().toJson(map, MutableMap::class.java)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}

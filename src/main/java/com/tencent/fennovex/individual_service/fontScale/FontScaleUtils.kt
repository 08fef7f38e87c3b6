/*
 * Bridges the native font scale into WebView pages through callbacks supplied by the caller, which
 * do the actual script evaluation or bridge call. Both the enable flag and the page script come
 * from the config service and are computed once per process on first use. Each public entry point
 * returns without acting when the flag is false. Otherwise each one reads the current scale from
 * FontScaleManager, so the values sent are whatever that singleton holds at call time.
 */
package com.tencent.fennovex.individual_service.fontScale

import com.tencent.fennovex.config_impl.IConfigService
import logging.Logger3
import org.json.JSONObject
import router2.ServiceLocator

/**
 * 字体大小管理工具类
 * 处理字体大小相关的配置加载、脚本注入等功能
 */
object FontScaleUtils {
    
    /**
     * 获取H5字体大小脚本
     */
    private val h5FontSizeScript: String by lazy {
        try {
            val configModule = ServiceLocator.getService(IConfigService::class.java) as IConfigService
            // The top-level file name is tried first, and the nested path is read only when that
            // yields null or empty text. Any error caches "" for the process, so loading is not
            // retried.
            val file = configModule.getFile("h5FontScaleScript")
            (file.readText("h5FontScaleScript.js")?.toString() ?: "")
            .ifEmpty {
                file.readText("h5FontScaleScript/h5FontScaleScript.js")?.toString() ?: ""
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger3.error("loadH5FontScaleScript error: $e")
            ""
        }
    }
    
    /**
     * 是否启用H5字体大小脚本
     */
    private val enableH5FontSizeScript: Boolean by lazy {
        val configModule = ServiceLocator.getService(IConfigService::class.java) as IConfigService
        // When the config has no such key, this defaults to true. Unlike the script loader it has
        // no catch, so a failure here propagates to the caller of the public method.
        configModule.getBoolean("enableFontScaleScript", true)
    }
    
    /**
     * 检查是否启用H5字体大小脚本
     */
    private fun isEnableH5FontSizeScript(): Boolean {
        return enableH5FontSizeScript
    }
    
    /**
     * 获取H5字体大小脚本内容
     */
    @JvmName("loadH5FontSizeScript")
    private fun getH5FontSizeScript(): String {
        return h5FontSizeScript
    }
    
    /**
     * 注入字体大小配置
     * @param injectScript 注入脚本的回调函数
     */
    @JvmStatic
    fun injectFontScaleConfig(injectScript: (String) -> Unit) {
        if (!isEnableH5FontSizeScript()) {
            return
        }
        
        val fontManager = FontScaleManager.getInstance()
        val currentScale = fontManager.getCurrentFontScale()
        val globalEnabled = fontManager.isGlobalEnabled()
        
        // The two globals are injected before the page script. For a scale of 1.25, the callback
        // receives "window.initialFontScale=1.25" and then "window.enableGlobal=false", because
        // isGlobalEnabled returns false.
        injectScript("window.initialFontScale=$currentScale")
        injectScript("window.enableGlobal=$globalEnabled")
        
        if (getH5FontSizeScript().isNotEmpty()) {
            Logger3.info("enableH5FontSizeScript: h5FontSizeScript is not empty")
            injectScript(getH5FontSizeScript())
        }
    }
    
    /**
     * 通知前端字体大小变化（通过 DSBridge）
     * @param callHandler DSBridge 的 callHandler 回调
     */
    @JvmStatic
    fun notifyFontScaleChanged(callHandler: (String, Array<Any>) -> Unit) {
        if (!isEnableH5FontSizeScript()) {
            return
        }
        
        val fontManager = FontScaleManager.getInstance()
        val scaleFactor = fontManager.getCurrentFontScale()
        // This produces a payload such as {"fontSizeScaleFactor":1.25}, which is passed as the
        // only element of the handler's argument array.
        val fontScaleInfo = JSONObject().apply {
            put("fontSizeScaleFactor", scaleFactor)
        }
        
        callHandler("onFontScaleChanged", arrayOf<Any>(fontScaleInfo))
        Logger3.debug("FontScaleUtils: 已通过 DSBridge 发送 onFontScaleChanged 事件")
    }

    /**
     * 注入字体大小更新脚本（通过 JavaScript）
     * @param injectScript 注入脚本的回调函数
     */
    @JvmStatic
    fun injectFontScaleUpdate(injectScript: (String) -> Unit) {
        if (!isEnableH5FontSizeScript()) {
            return
        }
        
        val fontManager = FontScaleManager.getInstance()
        val scaleFactor = fontManager.getCurrentFontScale()
        
        // 通过 JavaScript 调用 window.AppFontScaleManager.setFontScale
        injectScript("""
            (function() {
                if (window.AppFontScaleManager) {
                    window.AppFontScaleManager.setFontScale($scaleFactor);
                }
            })();
        """.trimIndent())
        
        Logger3.debug("FontScaleUtils: WebView 字体大小已通过 JavaScript 更新为: $scaleFactor")
    }
}

/*
 * Prepares an LctWebView for in-app pages by registering a JS API bridged to a page host, then
 * adding a page listener and a chrome client that inject scripts as pages load. For LctWebView
 * instances, scripts are injected on page start and again on every progress change. Font-scale
 * updates, plus theme updates when enabled, are pushed on each non-reload history change. The
 * library and theme scripts are read from config files through lazy properties and cached for the
 * process. DefaultBridgeHost is the fallback when neither the caller nor the view's activity
 * provides a host, and it does little beyond supplying the top activity.
 */
package com.tencent.fennovex.pageentity_impl.webview.lct

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.fragment.app.Fragment
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.individual_service.fontScale.FontScaleUtils
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fennovex.sdk_impl.bridge.ShareBridge
import com.tencent.fennovex.sdk_impl.bridge.WebJSApi
import com.tencent.fennovex.share.model.ADSlotConfig
import com.tencent.fennovex.share.model.SharePanelConfig
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import app.bridge.WeakTabBridge
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import router2.ServiceLocator
import scripts.BaseScript
import scripts.CommonScript
import scripts.ViewportScript
import callback.ShareCallback
import app.theme2.ThemeManager
import app.webview.client.WebViewClientAdapter

abstract class WebviewConfigHelper {

    companion object {
        // 是否启用 H5 主题脚本注入（默认启用，由配置中心控制）
        private val enableH5ThemeScript: Boolean =
            ServiceLocator.getService(IConfigService::class.java).getBoolean("enableH5ThemeScript", true)

        /**
         * Tries h5ThemeScript.js first and falls back to h5ThemeScript/h5ThemeScript.js only when
         * that text is empty. Any throwable yields an empty string, which is cached like a
         * success. A failed read is therefore not retried, and the theme script is simply not
         * injected.
         */
        private val h5ThemeScriptLazy = lazy {
            try {
                val file = ServiceLocator.getService(IConfigService::class.java).getFile("h5ThemeScript")
                return@lazy file
                    .readText("h5ThemeScript.js")?.toString().orEmpty().let {
                        it.ifEmpty {
                            file.readText("h5ThemeScript/h5ThemeScript.js")?.toString().orEmpty()
                        }
                    }
            } catch (err: Throwable) {
                err.printStackTrace()
                Logger3.error("loadH5ThemeScript error: $Unit")
            }
            ""
        }

        /**
         * Same pattern as the theme script but with no fallback path. An error caches an empty
         * string and the library injection is skipped.
         */
        private val lctAppLibScriptLazy = lazy {
            try {
                return@lazy ServiceLocator.getService(IConfigService::class.java).getFile("lctappLib")
                    .readText("lctappLib.js")?.toString().orEmpty()
            } catch (err: Throwable) {
                err.printStackTrace()
                Logger3.error("loadLctAppLibScript error: $Unit")
            }
            ""
        }

        private val h5ThemeScript: String by h5ThemeScriptLazy
        private val lctAppLibScript: String by lctAppLibScriptLazy

        /**
         * Exposed as a static method for Java callers. Passing no host lets prepareLctWithHost
         * pick one from the view's activity or the default.
         */
        @JvmStatic
        fun prepareLct(context: Context?, view: LctWebView?) {
            prepareLctWithHost(context, view, null)
        }

        /**
         * Runs on every page start and every progress callback, so each script may be evaluated
         * many times per load and must tolerate repeated evaluation.
         */
        private fun injectScripts(view: LctWebView) {
            // 通用脚本
            view.evaluateScript(view, BaseScript.getScript())
            view.evaluateScript(view, CommonScript.getScript())
            view.evaluateScript(view, ViewportScript.getScript())

            // 注入 lctappLib 脚本
            if (lctAppLibScript.isNotEmpty()) {
                view.evaluateScript(view, lctAppLibScript)
            }

            // 根据配置开关决定是否注入 H5 主题脚本
            if (enableH5ThemeScript) {
                // 1. 设置初始深色模式状态变量
                val isDarkMode = ThemeManager.getInstance().isDarkMode2()
                // The state variable is evaluated before the theme script, so it already exists
                // when that script runs; in dark mode this sets window.initialThemeEnable=true.
                val initialThemeScript = "window.initialThemeEnable=${isDarkMode}"
                view.evaluateScript(view, initialThemeScript)

                // 2. 注入主题管理脚本
                if (h5ThemeScript.isNotEmpty()) {
                    view.evaluateScript(view, h5ThemeScript)
                }
            }
        }

        /**
         * A null view returns immediately. The host is chosen in order: the explicit host, then
         * the activity found from the view's context if it implements PageBridgeHost, otherwise a
         * new DefaultBridgeHost.
         */
        fun prepareLctWithHost(context: Context?, view: LctWebView?, host: PageBridgeHost?) {
            if (view == null) {
                return
            }
            Logger3.info("doPrepareLct:${view.hashCode()}")

            val originalContext = ViewContext.findActivity(view.context)
            val bridgeHost = host
                ?: (originalContext as? PageBridgeHost)
                ?: DefaultBridgeHost()
            view.addJsApi(WebJSApi(WeakTabBridge(bridgeHost, null), view), null)
            view.addPageListener(object : WebViewClientAdapter() {

                override fun onVisitedHistoryUpdated(webView: WebView, url: String, isReload: Boolean) {
                    super.onVisitedHistoryUpdated(webView, url, isReload)
                    // Reloads are skipped, so theme and font-scale updates are pushed only when
                    // history moves to a new entry, such as navigating to another URL.
                    if (isReload) return
                    if (webView is LctWebView) {
                        // 根据配置开关决定是否执行 H5 主题脚本
                        if (enableH5ThemeScript) {
                            val isDarkMode = ThemeManager.getInstance().isDarkMode2()
                            // 同步 WebView 背景色
                            webView.setBackgroundColor(if (isDarkMode) Color.BLACK else Color.WHITE)
                            // The function checks window.AppThemeManager first, so pages without
                            // the theme script do not raise an error.
                            val toggleDarkModeScript = """
                                    (function() {
                                        if (window.AppThemeManager) {
                                            window.AppThemeManager.toggleDarkMode($isDarkMode);
                                        }
                                    })();
                                """.trimIndent()
                            webView.evaluateScript(webView, toggleDarkModeScript)
                        }
                        //动态注入：字体缩放
                        FontScaleUtils.injectFontScaleUpdate { script ->
                            webView.evaluateScript(webView, script)
                        }
                    }
                }

                override fun onPageFinished(webView: WebView, url: String) {
                    super.onPageFinished(webView, url)
                }

                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                }

                override fun onPageStarted(webView: WebView, s: String, favicon: Bitmap?) {
                    super.onPageStarted(webView, s, favicon)
                    // Only LctWebView instances receive scripts, since evaluateScript is called on
                    // that type.
                    if (webView is LctWebView) {
                        injectScripts(webView)
                        //静态注入：字体缩放
                        FontScaleUtils.injectFontScaleConfig { script ->
                            webView.evaluateScript(webView, script)
                        }
                    }
                }
            })

            view.addChromeClient(object : WebChromeClient() {
                // Repeats the page-start injection on each progress step. A load reporting 10, 60
                // and 100 evaluates the whole script set three more times.
                override fun onProgressChanged(webView: WebView, newProgress: Int) {
                    super.onProgressChanged(webView, newProgress)
                    if (webView is LctWebView) {
                        injectScripts(webView)
                        //静态注入：字体缩放
                        FontScaleUtils.injectFontScaleConfig { script ->
                            webView.evaluateScript(webView, script)
                        }
                    }
                }
            })

            for (l in view.listeners) {
                l.onDetach()
            }
        }
    }


    /**
     * Fallback host. getContext returns the tracked top activity, each getCurrentPageContext call
     * builds a new PageContext, and there is no current fragment. Sharing goes to a no-op bridge,
     * and every navigation bar, pull-down refresh and tab bar request is ignored.
     */
    class DefaultBridgeHost : PageBridgeHost {
        override fun getContext(): Activity {
            return ActivityTracker2.instance.topActivity
        }

        override fun getCurrentPageContext(): PageContext? {
            return PageContext()
        }

        override fun getCurFragment(): Fragment? {
            return null
        }

        override fun getShare(): ShareBridge? {
            return NoopShareCallback()
        }

        override fun configureNaviBarRightItems(params: Map<String, *>?) {
            // no-op
        }

        override fun configurePullDownRefresh(params: Map<String, *>?) {
            // no-op
        }

        override fun startPullDownRefresh() {
            // no-op
        }

        override fun stopPullDownRefresh() {
            // no-op
        }

        override fun configureTabBarItem(params: Map<String, *>?, fragment: Fragment) {
            // no-op
        }

        /**
         * Share bridge whose every method ignores its arguments, so share calls from pages do
         * nothing.
         */
        class NoopShareCallback : ShareBridge {
            override fun configureAdSlot(adSlotConfig: ADSlotConfig) {
                // no-op
            }

            override fun showSharePanel(context: Activity, items: List<*>, panel3SConfig: SharePanelConfig?, shareType: Int, callback: ShareCallback?) {
                // no-op
            }

            override fun shareToScene(scene: ShareScene, param: Map<*, *>?) {
                // no-op
            }

            override fun showSharePanelWithTemplate(context: Activity, type: String, dataKey: String?, title: String?, panel3SConfig: SharePanelConfig?, callback: ShareCallback?) {
                // no-op
            }

            override fun handleShareItem(context: Context, item: SharePanelItem) {
                // no-op
            }

            override fun onMenuShareClick(context: Activity, shareCallback: ShareCallback?) {
                // no-op
            }

            override fun mergeAndShow(context: Activity, panel3SPageType: Int, shareCallback: ShareCallback?) {
                // no-op
            }
        }
    }
}

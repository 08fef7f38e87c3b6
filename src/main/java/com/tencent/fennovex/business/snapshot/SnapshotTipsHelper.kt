/*
 * Watches for screenshots while the app is in the foreground and reacts to each one taken on a
 * tracked page. A page listener records the URL and weak host of the latest fragment or web page
 * start, and a foreground observer starts and stops an observer delegate that depends on the
 * platform version. When the delegate reports a physical screenshot, the callback throttles per
 * URL, reports the event, notifies the page's JS side, shows a localized tip to logged-in users on
 * pages matching a configured pattern list, and can save the bitmap and open a share panel with it
 * as preview. init must run first, since it loads the pattern list and registers the listeners;
 * shutdown removes them and clears the throttle state.
 */
package com.tencent.fennovex.business.snapshot

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import app.common2.AppContext
import app.event.MessageListener
import app.lifecycle2.ActivityTracker2
import app.lifecycle2.ForegroundObserver
import app.res.ids.StringResources
import app.system.DensityUtils
import app.toast.ToastHelper
import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.base.PageScene
import com.tencent.fennovex.business.snapshot.observers.SnapshotObserverByApiDelegate
import com.tencent.fennovex.business.snapshot.observers.SnapshotObserverByFileDelegate
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.helper.share.ShareConfig
import com.tencent.fennovex.helper.share.ShareHelper
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.share.model.PreviewConfig
import com.tencent.fennovex.share.model.SharePanelConfig
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.storage_impl.manager.file.Folder
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fennovex.widget.IWidgetService
import callback.ResultCallback
import callback.ShareCallback
import lang.util.getLocalizedString
import logging.Logger3
import page.PageHost
import page.state.CallInvoker
import router2.ServiceLocator
import coroutine.AppCoroutineScope
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object SnapshotTipsHelper {

    private const val TAG = "snapshotTips"

    /**
     * URL patterns from "snapShotToastPages.json"; null until loaded, and while null checkPage
     * reports no match.
     */
    private var config: JSONArray? = null

    private val screenshotCallback = SnapshotCallback()

    /**
     * URL and weak host of the latest fragment or web page start; the weak reference lets the page
     * be collected, so users must check get() for null.
     */
    private var currentPage: Pair<String?, WeakReference<PageHost>?>? = null
    /**
     * Time in epoch milliseconds of the last handled screenshot, keyed by page URL; a second
     * screenshot on the same URL within 3000 ms is ignored.
     */
    private val lastSnapshotTimes = mutableMapOf<String, Long>()

    /**
     * Read once on first access; any config value other than exactly "true" disables observing,
     * and a missing key defaults to enabled.
     */
    private val enableLazy = lazy {
        ServiceLocator.getService(IConfigService::class.java)
            .getString("snapShotTipsEnable", "true") == "true"
    }

    /**
     * Also read once, so later config changes are not seen by this process.
     */
    private val enableAutoFeedbackLazy = lazy {
        ServiceLocator.getService(IConfigService::class.java)
            .getBoolean("EnableSnapshotAutoShare", true)
    }

    private val pageListener = object : IWidgetService.PageListener {
        // Only fragment shows and web page starts replace the current page; other scenes and null
        // references keep the previous one.
        override fun onPageChanged(url: String?, scene: PageScene?, page: WeakReference<PageHost>?) {
            if (page == null) {
                return
            }
            if (scene === PageScene.ShowScene.Fragment ||
                scene === PageScene.ShowScene.WebViewPageStart
            ) {
                Logger3.debug("currentPage update...$url")
                currentPage = url to page
            }
        }
    }

    private val appStateListener = object : ForegroundObserver {
        override fun onBecomeForeground() {
            Logger3.debug("onAppTurnForeground...")
            startObserve()
        }

        override fun onBecomeBackground() {
            Logger3.debug("onAppTurnBackground...")
            stopObserve()
        }
    }

    /**
     * API 34 (UPSIDE_DOWN_CAKE) and up use the API-based delegate, older versions the file-based
     * one; created on first use and shared by start, stop and shutdown.
     */
    private val observerDelegateLazy: Lazy<MessageListener> = lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            SnapshotObserverByApiDelegate()
        } else {
            SnapshotObserverByFileDelegate()
        }
    }

    private val observerDelegate: MessageListener
        get() = observerDelegateLazy.value

    private val isEnabled: Boolean
        get() = enableLazy.value

    private val isAutoFeedbackEnabled: Boolean
        get() = enableAutoFeedbackLazy.value

    /**
     * Compares the URL with each pattern by scheme, then host, then path, then query, and stops at
     * the first full match. For example, a pattern whose query holds tab=1 matches a page with
     * tab=1 plus other parameters, but not one with tab=2. Because scheme and host are compared as
     * nullable strings, a pattern with no scheme only matches pages that also have none.
     * matchResult keeps the partial tags of every pattern tried.
     */
    private val checkPage: (String?) -> Boolean = check@{
        Logger3.debug("checkPage: current page: $it, config: $config")
        val currentUri = Uri.parse(it)
        if (config == null) {
            return@check false
        }
        var match = false
        val matchResult = mutableMapOf<String, MutableList<String>>()
        config?.run {
            for (idx in 0 until length()) {
                val pageUri = getString(idx)
                val uri = Uri.parse(pageUri)
                if (uri.scheme == currentUri.scheme) {
                    Logger3.info("checkPage: pages_scheme_match, config[$uri] = page[$currentUri]")
                    matchResult[pageUri] = mutableListOf("pages_scheme_match")
                    if (uri.host == currentUri.host) {
                        Logger3.info("checkPage: pages_host_match, config[$uri] = page[$currentUri]")
                        matchResult[pageUri]?.add("pages_host_match")
                        if (uri.path == currentUri.path) {
                            Logger3.info("checkPage: pages_path_match, config[$uri] = page[$currentUri]")
                            matchResult[pageUri]?.add("pages_path_match")
                            var queryMatch = true
                            // Only names present in the pattern are checked; extra parameters on
                            // the page are ignored, and a name missing from the page compares as
                            // null.
                            for (name in uri.queryParameterNames) {
                                // 获取配置的query参数值
                                val param = uri.getQueryParameter(name)
                                // 根据配置的query参数名，获取当前的query参数内容，检测是否匹配
                                if (param == currentUri.getQueryParameter(name)) {
                                    Logger3.info("checkPage: pages_query_match, config[$uri] = page[$currentUri]")
                                    matchResult[pageUri]?.add("pages_query_[$param]_match")
                                } else {
                                    queryMatch = false
                                    break
                                }
                            }
                            // Also reached when the pattern has no query at all, so such a pattern
                            // matches any query.
                            if (queryMatch) {
                                Logger3.info("checkPage: pages_query_match, config[$uri] = page[$currentUri]")
                                matchResult[pageUri]?.add("pages_query_match")
                                matchResult[pageUri]?.add("pages_match")
                                match = true
                                break
                            }
                        }
                    }
                }
            }
        }
        // A full match reports the per-pattern tag map; otherwise only the URL is reported.
        if (match) {
            ReporterHub.reportInfo(KModule.base, TAG, JsonUtils.toJsonString(matchResult))
        } else {
            ReporterHub.reportInfo(
                KModule.base,
                TAG,
                JSONObject(mapOf("msg" to "pages_pass", "url" to it))
            )
        }
        match
    }

    private fun onResourceUpdate(
        success: Boolean,
        resourceName: String?,
        assetsVersion: Long,
        localVersion: String?
    ) {
        // On a failed refresh the previously loaded list stays in use.
        if (!success) {
            return
        }
        config = ServiceLocator.getService(IConfigService::class.java)
            .getFile("snapShotToastPages")
            .getJsonArray("snapShotToastPages.json")
    }

    /**
     * Loads the stored pattern list at once, then registers for resource refreshes so a newer list
     * replaces it. It then hooks page and foreground events and starts observing without waiting
     * for a foreground event.
     */
    fun init() {
        Logger3.debug("init...")
        config = ServiceLocator.getService(IConfigService::class.java)
            .getFile("snapShotToastPages")
            .getJsonArray("snapShotToastPages.json")
        ServiceLocator.getService(IConfigService::class.java)
            .getResource("snapShotToastPages") { success, resourceName, assetsVersion, localVersion ->
                onResourceUpdate(success, resourceName, assetsVersion, localVersion)
            }
        ServiceLocator.getService(IWidgetService::class.java)
            .addPageListener(pageListener)

        ActivityTracker2.getInstance().addForegroundObserver(appStateListener)
        startObserve()
    }

    /**
     * The pattern list and current page are kept; only listeners, the delegate and throttle times
     * are released.
     */
    fun shutdown() {
        Logger3.debug("shutdown...")
        ServiceLocator.getService(IWidgetService::class.java)
            .removePageListener(pageListener)
        ActivityTracker2.getInstance().removeForegroundObserver(appStateListener)
        observerDelegate.onClose()
        lastSnapshotTimes.clear()
    }

    /**
     * Each delegate report is handled in a coroutine on the app scope. For a physical capture the
     * first value goes to onSnapshot; otherwise that value is only sent to the reporter as the
     * message.
     */
    fun startObserve() {
        Logger3.debug("startObserve")
        if (isEnabled) {
            observerDelegate.onMessage { physicsEvidence, isPhysical ->
                AppCoroutineScope.getScope().launch {
                    if (isPhysical) {
                        // 物理截屏
                        screenshotCallback.onSnapshot(physicsEvidence)
                    } else {
                        ReporterHub.reportInfo(
                            KModule.base, TAG, JSONObject(mapOf("msg" to physicsEvidence))
                        )
                    }
                }
            }
        } else {
            // Closing here stops a delegate that was opened earlier from reporting further.
            stopObserve()
        }
    }

    fun stopObserve() {
        Logger3.debug("stopObserver")
        observerDelegate.onClose()
    }

    private class SnapshotCallback {
        /**
         * Writes the bitmap as PNG to a fixed cache file, so each screenshot overwrites the
         * previous one, recycles the bitmap, then copies the file into app session storage.
         * Returns the URI of the stored copy and its relative path. On a write failure the bitmap
         * is recycled, the partial file deleted and the exception rethrown to shareSnapshot.
         */
        private fun saveSnapshot(screenShotBmp: Bitmap?): Pair<Uri, String> {
            val sdk = ServiceLocator.getService(IStorageService::class.java)
            val cachePathRoot = sdk.file(Folder.CACHE).path
            val screenShotPath = cachePathRoot + File.separator + "snapshot.png"
            val outputStream = FileOutputStream(screenShotPath)
            try {
                outputStream.use { out ->
                    screenShotBmp?.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                screenShotBmp?.recycle()
                File(screenShotPath).delete()
                throw e
            }
            screenShotBmp?.recycle()
            val screenshotFile = File(screenShotPath)
            // 对文件做转存处理
            var relativePath = sdk.saveToAppSessionStorage(screenshotFile)
            if (relativePath == null) {
                relativePath = ""
            }
            val resultFile = sdk.readFromAppSessionStorage(relativePath)
            val resultUri = Uri.fromFile(resultFile)
            // 删除文件
            screenshotFile.deleteOnExit()
            return Pair(resultUri, relativePath)
        }

        private fun shareSnapshot(screenShotBmp: Bitmap?) {
            // Any save failure ends sharing here after a log, with no panel shown.
            val (uri, relativePath) = try {
                saveSnapshot(screenShotBmp)
            } catch (e: Throwable) {
                Logger3.debug("SnapshotCallback: snapshot save failed")
                return
            }
            // The preview Rect holds x as left and right and y as top and bottom; at density 2.0
            // that is about 50 and 40 px.
            val x = DensityUtils.dpToPx(AppContext.application, 25f)
            val y = DensityUtils.dpToPx(AppContext.application, 20f)
            val props = SharePanelConfig()
            props.title = "分享到"
            props.extra = mapOf(
                SharePanelConfig.EXTRA_FEEDBACK_PATH to relativePath
            )
            props.preview = PreviewConfig(uri.toString(), false, Rect(x, y, x, y))

            // With no top activity no panel is shown, though the snapshot is already stored.
            ActivityTracker2.getInstance().topActivity?.let {
                ShareHelper(ShareActionCallback()).showSharePanelWithTemplate(
                    it,
                    ShareConfig.TYPE_SNAPSHOT,
                    link = uri.toString(), imgUrl = null,
                    config = props,
                    callback = ShareResultCallback()
                )
            }
        }

        /**
         * Handles one screenshot; every step depends on a current page URL being known. The event
         * is reported before the page host is checked, so screenshots on a collected page are
         * still counted. The throttle time is stamped before the report-path lookup, so a URL
         * without a report path is throttled too. For example, screenshots at 0, 2500 and 3100 ms
         * on one URL: the second is dropped and the third handled.
         */
        fun onSnapshot(screenShotBmp: Bitmap?) {
            val url = currentPage?.first ?: return
            Logger3.debug("SnapshotCallback: current page url[$url]")
            ReporterHub.reportInfo(
                KModule.base,
                TAG,
                JSONObject(mapOf("msg" to "onSnapshot", "url" to url))
            )
            val currentRef: WeakReference<PageHost> = currentPage?.second ?: return
            val currentPageHost = currentRef.get() ?: return
            // A missing entry counts as 0, so the first screenshot on a URL always passes the
            // throttle.
            val lastTime = lastSnapshotTimes[url] ?: 0L
            if (System.currentTimeMillis() - lastTime < 3000L) {
                return
            }
            lastSnapshotTimes[url] = System.currentTimeMillis()
            Logger3.debug("SnapshotCallback call, send event")
            // 上报截屏事件
            val pageId = ServiceLocator.getService(IUrlService::class.java).getReportPath(url)
            if (pageId == null) {
                Logger3.debug("SnapshotCallback call, report path is null")
                return
            }
            LctMTAReporter(pageId)
                .withVParam1(pageId)
                .click("app_native.common_event.screen_shot")
            currentPageHost.invokeCall(InvokeAction.JS, "onTakeSnapshot", null, null)
            // The string resource is the default text, replaced by a localized "snapshotTip" entry
            // where one exists.
            var message = AppContext.application.getString(StringResources.snapshotTip)
            message = message.getLocalizedString("inAppGuideTips", "snapshotTip")
            // The tip depends on the page match and login, while sharing below depends only on the
            // auto-feedback flag.
            if (checkPage(url) && KCookieHelper.isLoggedIn()) {
                ToastHelper.showText(message)
            }

            if (isAutoFeedbackEnabled) {
                shareSnapshot(screenShotBmp)
            }
        }

        /**
         * Receives button clicks from the share panel and only logs the method name.
         */
        class ShareActionCallback : CallInvoker {
            override fun invokeCall(
                action: InvokeAction,
                methodName: String,
                obj: JSONObject?,
                cb: ResultCallback<*, *>?
            ) {
                Logger3.debug("按钮点击callback: $methodName")
            }
        }

        class ShareResultCallback : ShareCallback {
            override fun onResult(result: String) {
                // 分享结果无需处理
            }
        }
    }
}

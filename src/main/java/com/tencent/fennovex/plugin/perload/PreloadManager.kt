/*
 * Preloads configured target pages into a bounded pool of LctWebView slots while their host pages
 * are open, and hands those views out when a target is opened. init must run first: it checks the
 * feature switches, parses the remote JSON config into PreloadPageConfig entries indexed by target
 * and by host, and creates the pool. Until then pool is null and every pool?. call does nothing.
 * onContainerEvent drives the rest: host events queue startPreload on the idle main looper,
 * DID_APPEAR binds a stored PreloadStyleApiHolder, and DESTROY releases targets whose hostDown is
 * set. All lookups match a url against map keys by substring, through filterByKeyRegex.
 */
package com.tencent.fennovex.plugin.perload

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import app.common2.AppContext
import app.json.JsonObject
import app.url.UrlBuilder
import app.util.ContainerExtension
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.api.IContainerService
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.container.event.HostEventType
import com.tencent.fennovex.container.function.perload.TimedTask
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import event.PluginEvent
import log.Logger
import page.WidgetHost
import page.state.NaviBarEventListener
import preload.ExpireStrategy
import preload.PreloadPageConfig
import preload.PreloadPlugin
import preload.PreloadTracker
import router2.ServiceLocator
import scheduling2.IdleTaskHandler
import scheduling2.TimedTaskScheduler
import storage.ResultFactory
import view.cache.ViewPool
import view.cache.ViewSlot
import web.fragment.WebPageFragment

object PreloadManager {

    /**
     * Keys read from IConfigService: the JSON preload config, and the pool size limit.
     */
    private val configKey = "PreloadConfigurationV2"
    private val maxPoolCountKey = "MaxPagePoolCount"

    /**
     * Set by init and run by prepareView to fill each newly created slot with its holder.
     */
    private var preloadCaller: ((Application, ViewSlot, PreloadStyleApiHolder) -> Unit)? = null

    /**
     * Target key to config. Host key to every config preloaded from that host. Target key to the
     * holder made in startPreload, removed again when a view is re-cleaned.
     */
    private val targetMap = mutableMapOf<String, PreloadPageConfig>()
    private val hostMap = mutableMapOf<String, MutableList<PreloadPageConfig>>()
    private val holderMap = mutableMapOf<String, PreloadStyleApiHolder>()

    @JvmStatic
    fun registerConfig(config: PreloadPageConfig) {
        val target = config.targetUrl
        targetMap[target] = config
        config.hostUrl.forEach { host ->
            val list = hostMap[host] ?: mutableListOf()
            list.add(config)
            hostMap[host.toString()] = list
        }
    }

    @JvmStatic
    fun getConfigs(url: String) = targetMap.filterByKeyRegex(url)

    @JvmStatic
    fun hasConfig(url: String): Boolean {
        // filterByKeyRegex returns null rather than an empty collection, so true means at least
        // one target key is a substring of url.
        return targetMap.filterByKeyRegex(url)?.isNotEmpty() == true
    }

    private var pool: PreloadPool? = null

    @JvmStatic
    fun init(preloadCaller: (Application, ViewSlot, PreloadStyleApiHolder) -> Unit) {
        // With webview debugging on in a debug build, nothing is registered and pool stays null.
        if (Logger.isDebug() && ResultFactory.create().getString("is_webview_debug", "false") == "true") {
            Logger.warn("vconsole opened, preload ignore")
            return
        }

        if (ResultFactory.create().getString("enable_container_preload", "true") != "true") {
            return
        }

        if (!loadConfig()) {
            return
        }

        ServiceLocator.getService(IContainerService::class.java)
            .getPluginManager()
            .registerPlugin(PreloadPlugin())

        // A missing or non-numeric value gives null and falls back to 6, e.g. "" or "abc" give 6
        // and "8" gives 8.
        val configMaxSize =
            ServiceLocator.getService(IConfigService::class.java).getString(maxPoolCountKey, "")
        val maxSize = try {
            configMaxSize.toIntOrNull()
        } catch (e: Throwable) {
            Logger.error("parse max size error: $e")
            null
        } ?: 6

        this.preloadCaller = preloadCaller
        // At most the configured number (6 by default) of preloaded views are kept; the listener
        // decides between destroying and reloading a returned view.
        pool = PreloadPool(LctWebView::class.java, maxSize).apply {
            listener = IObjectPoolService.CreateCallback { pageLoadingView, isReClean ->
                recycleView(pageLoadingView as LctWebView, isReClean)
            }
        }
        // On overflow the evicted view is reset, stopped and its history cleared, but not
        // destroyed.
        pool?.poolFullCallback = { pool, freeData, holder ->
            PreloadTracker.trackEvent("exceedMax", holder?.toString() ?: "")
            val view = freeData?.getView() as LctWebView?
            ViewPool.resetView(view)
            view?.let {
                it.onResume()
                it.stopLoading()
                it.clearHistory()
            }
            Logger.info("ReachMax, Clean View: $view")
        }

        // Registers a ContainerExtension that overrides nothing.
        ServiceLocator.getService(IContainerService::class.java).registerExtension(
            ContainerExtension::class.java,
            object : ContainerExtension {
            }
        )
    }

    private fun recycleView(view: LctWebView, isReClean: Boolean) {
        // A re-clean destroys the view and drops its holder, keyed by the target matched from the
        // view's url; otherwise the page is only reloaded and kept.
        if (isReClean) {
            // Null when the view has no url or no config matches; the holder is then kept.
            val target = view.url?.let { getConfigs(it)?.firstOrNull()?.targetUrl }
            view.destroy()
            view.removeAllViews()
            target?.let { holderMap.remove(it) }
            Logger.info("Recycle, Remove viewrapper & destory: ${view.hashCode()}")
        } else {
            view.reload()
            PreloadTracker.trackEvent("reload", view.url ?: "")
        }
    }

    /**
     * Expects an object keyed by target, each value with "hosts", "loadStrategy" and
     * "expireStrategy". Returns false on an empty string, no keys or any exception; configs
     * registered before an exception stay registered.
     */
    private fun loadConfig(): Boolean {
        try {
            val configService = ServiceLocator.getService(IConfigService::class.java)
            val config = configService.getString(configKey, "")
            if (config.isEmpty()) {
                Logger.info("PreloadConfig [$configKey]: config is null or empty, do nothing")
                return false
            }
            val configJson = JsonObject(config)
            val keys = configJson.keySet()
            if (keys.isEmpty()) {
                Logger.info("PreloadConfig [$configKey]: config keys is null or empty, do nothing")
                return false
            }
            keys.forEach { key ->
                val itemJson = configJson.getJsonObject(key)
                Logger.info("PreloadConfig [$key]: $itemJson")
                // A null itemJson still registers the key, with empty hosts and load strategies
                // and a default ExpireStrategy.
                val hosts = itemJson?.getList("hosts")?.map { it.toString() } ?: emptyList()
                val loads = itemJson?.getList("loadStrategy")?.map { it.toString() } ?: emptyList()
                val expireJson = itemJson?.getJsonObject("expireStrategy")
                // timeout is in seconds (startPreload multiplies by 1000); hostDown defaults to
                // true.
                val expire = expireJson?.let {
                    ExpireStrategy(
                        it.optLong("timeout"),
                        it.optBoolean("hostDown", true)
                    )
                } ?: ExpireStrategy()
                
                registerConfig(
                    PreloadPageConfig(
                        key, hosts, loads, expire
                    )
                )
            }

            Logger.info("mTargetMap: $targetMap")
            Logger.info("mHostMap: $hostMap")
            return true
        } catch (e: Exception) {
            Logger.error("init error: $e")
            return false
        }
    }

    // 为预加载页面的url追加特定的参数: isPreload=1
    @JvmStatic
    fun appendPreloadFlag(arguments: Bundle) {
        // A Bundle without "url" is left as it is; only urls that match a target key get
        // isPreload=1.
        val url = arguments.getString("url") ?: return
        if (hasConfig(url)) {
            val newUrl = UrlBuilder(url)
                .appendParam("isPreload", "1", false, true)
                .toString()
            arguments.putString("url", newUrl)
        }
    }

    @JvmStatic
    fun startPreload(config: PreloadPageConfig) {
        val app = AppContext.application
        val targetUrl = config.targetUrl
        // Before init, hasAvailable is not reached, so a holder is still stored and expiry still
        // scheduled, but no view is created.
        if (pool?.hasAvailable(targetUrl) == true) {
            Logger.info("already has preload page, ignore...[$targetUrl]")
            return
        }

        // 添加预加载页面
        Logger.info("start preload...[$config]")
        PreloadTracker.trackEvent("preload", targetUrl)
        val holder = PreloadStyleApiHolder(targetUrl)
        // A newer holder replaces the earlier one for the same target.
        holderMap[targetUrl] = holder
        pool?.preload(app as Context, targetUrl) { wrapper ->
            prepareView(app, holder, wrapper)
        }
        // 开启预加载失效定时
        if (ResultFactory.create()
                .getString(
                    "disable_container_preload_expire", "false"
                ) == "true"
        ) {
            return
        }
        // A timeout of 30 becomes a 30000 ms task keyed by targetUrl; zero or negative schedules
        // nothing.
        config.expireStrategy.timeout.takeIf { it > 0 }?.let { timeout ->
            TimedTaskScheduler.schedule(
                TimedTask(
                    targetUrl,
                    delay = timeout * 1000L
                )
            )
        }
    }

    /**
     * The pool must pass a non-null slot; a null one throws at the !!.
     */
    private fun prepareView(app: Application, holder: PreloadStyleApiHolder, wrapper: ViewSlot?) {
        preloadCaller?.invoke(app, wrapper!!, holder)
        Logger.info("prepare:" + (wrapper!!.getView() as LctWebView).hashCode())
    }

    fun getPool() = pool

    @JvmStatic
    fun releasePage(targetUrl: String, scene: String) {
        pool?.removePreload(targetUrl)
        PreloadTracker.trackEvent("releasePage", targetUrl, scene)
    }

    // [Host target]
    @JvmStatic
    fun removeConfig(host: String, target: String) {
        val conf = targetMap.remove(target)
        hostMap[host]?.let {
            conf?.let { conf -> it.remove(conf) }
            if (it.isEmpty()) {
                hostMap.remove(host)
            }
        }
    }

    private fun bindPreloadedPage(event: PluginEvent, callBack: NaviBarEventListener) {
        if (event.eventType == HostEventType.DID_APPEAR) {
            // mutableMapOf keeps insertion order, so the earliest registered holder whose key
            // appears in the scheme wins.
            holderMap.filterByKeyRegex(event.scheme ?: return)?.firstOrNull()?.let { holder ->
                val page = event.context
                // do bind
                if (callBack is WebPageFragment) {
                    callBack.pageContextCache.put(event.scheme, holder.pageContext)
                }
                if (page is WidgetHost) {
                    // url and callback are set only for pages that also listen to nav bar events,
                    // while every WidgetHost gets bindPageContext.
                    if (page is NaviBarEventListener) {
                        holder.pageContext.apply {
                            this.url = event.scheme ?: ""
                            this.callback = page
                        }
                    }
                    page.bindPageContext(holder.pageContext)
                    Logger.info("Hit config: SyncStyle()")
                }
            }
        }
    }

    @JvmStatic
    fun obtainWrapper(context: Context, url: String): ViewSlot? {
        // Null when no config matches the url or the pool has no slot for the target.
        val target = getConfigs(url)?.firstOrNull()?.targetUrl ?: return null
        return pool?.getAvailableWrapper(context, target)
    }

    // 回收页面(根据路由匹配的url)
    @JvmStatic
    fun recycleWrapper(wrapper: ViewSlot): Boolean {
        // Slots with no data, or whose url matches no config, are not returned to the pool.
        val url = wrapper.data?.toString() ?: return false
        getConfigs(url) ?: return false
        Logger.info("recycle wrapper: [${wrapper.hashCode()}:${(wrapper.getView() as LctWebView).hashCode()}]")
        pool?.recycleWrapper(wrapper)
        // Returns true once a config matches, even when pool is null.
        return true
    }

    fun onContainerEvent(event: PluginEvent, invokeHandler: NaviBarEventListener) {
        if (event.eventType == HostEventType.DESTROY) {
            // 在钩子页面触发关闭页面时，需要释放所有关联的预加载页面
            hostMap.filterByKeyRegex(event.scheme ?: return)?.firstOrNull()?.let {
                it.forEach { conf ->
                    if (conf.expireStrategy.hostDown) {
                        Logger.info("HostDown removePreload: ${conf.targetUrl}")
                        releasePage(conf.targetUrl, "HostDown")
                    }
                }
            }
        } else {
            // 非登录状态下直接过滤
            if (!KCookieHelper.isLoggedIn()) {
                Logger.info("User not login, do nothing")
                return
            }
            // 看下是否有页面匹配到预加载，如果有就绑定上
            bindPreloadedPage(event, invokeHandler)
            // 进行预加载
            hostMap.filterByKeyRegex(event.scheme ?: return)?.firstOrNull()?.let { confList ->
                if (confList.isEmpty()) return
                confList.forEach { config ->
                    for (strategy in config.loadStrategy) {
                        // The break queues at most one idle task per config for each event.
                        if (strategy == event.eventType.getPrimaryText()) {
                            Logger.info("hit config [$event]")
                            // startPreload is deferred until the main looper has no pending
                            // messages.
                            Looper.getMainLooper().queue.addIdleHandler(
                                IdleTaskHandler(config) {
                                    startPreload(config)
                                }
                            )
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Matching is by substring, not regex: key "home" matches "app/home?id=1", but "home?id=2"
     * does not match "app/home?id=1".
     */
    fun <V> Map<String, V>.filterByKeyRegex(keyReg: String): Collection<V>? {
        val map = mutableMapOf<String, V>()
        forEach { (key, value) ->
            if (keyReg.contains(key)) {
                map[key] = value
            }
        }
        return map.values.ifEmpty { null }
    }
}

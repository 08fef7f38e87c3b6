/*
 * Wraps one Hippy engine together with one JS bundle and drives it through the LoadState values
 * from creation to teardown. The usual order is initEngine, then either loadModule, which renders
 * into a ViewGroup, or preloadModule, which only runs the bundle. After that, callHandler sends
 * native events to the script, and destroy or destroyModule tears things down. Calls made through
 * callHandler before the state reaches Loaded are queued in pendingCalls, and the state setter
 * replays them once Loaded is set. Start-up failures and calls on a destroyed engine are reported
 * through EvvivoReporter rather than thrown.
 */
package com.tencent.fennovex.pageentity_impl.evvivo

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.ViewGroup
import app.bridge.WeakTabBridge
import app.common2.AppContext
import app.config.LaunchStore
import app.device2.AppVersion
import app.lifecycle2.ActivityTracker2
import app.theme2.ThemeManager
import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.cybelio.kmm.jsapi.impl.KJSSystem
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.KModule
import com.openhippy.connector.NativeCallback
import com.tencent.fennovex.statistics.MTALikeReporter
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.bridge.HippyBridge
import com.tencent.mtt.hippy.bridge.bundleloader.HippyAssetBundleLoader
import com.tencent.mtt.hippy.bridge.bundleloader.HippyBundleLoader
import com.tencent.mtt.hippy.bridge.bundleloader.HippyFileBundleLoader
import com.tencent.mtt.hippy.common.Callback
import com.tencent.mtt.hippy.common.HippyJsException
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher
import evvivo.bundle.CallInfo
import evvivo.bundle.EvvivoReporter
import evvivo.bundle.JsBundle
import evvivo.bundle.LoadErrorListener
import logging.LoggerFactory
import org.json.JSONObject
import tabs.TabServiceProvider
import coroutine.AppCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Being a data class, equality and hashCode come only from these constructor properties, so state,
 * pendingCalls and the screen size play no part in them.
 */
data class EvvivoEngineProxy(
    var used: Boolean = false,
    val engine: HippyEngine,
    var holder: WeakTabBridge? = null,
    val mapKey: String,
    val scheme: String,
    val loadedBundle: JsBundle,
    val loadErrorListener: LoadErrorListener? = null
) {
    /**
     * The screen size is captured once, when the proxy is built, so that isSameScreen can later
     * compare it with the current display.
     */
    private val screenWidth: Int = AppContext.application.resources.displayMetrics.widthPixels
    private val screenHeight: Int = AppContext.application.resources.displayMetrics.heightPixels
    /**
     * The engine id is part of the logger name, so log lines from several proxies can be told
     * apart.
     */
    private val logger = LoggerFactory.getLogger("EvvivoEngineProxy${engine.engineId}")
    /**
     * Holds calls made before Loaded. It is a copy-on-write list, so adding from another thread
     * during the replay loop does not break the iteration.
     */
    private val pendingCalls = CopyOnWriteArrayList<CallInfo>()

    // 事件监听
    var engineListener: HippyEngine.EngineListener? = null

    // 状态更新回调
    @Volatile
    var state = LoadState.Default
        set(value) {
            field = value
            logger.i("state update [$value]")

            // Replay holds this object's lock, which is the same monitor that @Synchronized
            // callHandler takes, so the re-entrant call is allowed. Because the state is already
            // Loaded, each queued call is dispatched at once instead of being queued again.
            if (value == LoadState.Loaded) {
                synchronized(this) {
                    pendingCalls.forEach {
                        // 自动触发在 loaded 之前添加的调用
                        callHandler(it.methodName, it.params)
                    }
                    pendingCalls.clear()
                }
            }
        }

    /**
     * 先注册回调提供外部事件通知，再初始化引擎
     */
    @Synchronized
    fun initEngine(callback: HippyEngine.EngineListener) {
        // A proxy marked Destroyed before start-up never touches the engine.
        if (state == LoadState.Destroyed) return
        try {
            // The callback may run after destroy() has run. Destroy only marks an Initializing
            // proxy, so the real teardown happens here, and neither listener is told in that case.
            engine.initEngine { status, msg ->
                if (status == HippyEngine.EngineInitStatus.STATUS_OK) {
                    if (state == LoadState.Destroyed) {
                        doDestroy()
                    } else {
                        state = LoadState.Initialized
                        engineListener?.onInitialized(status, msg)
                        callback.onInitialized(status, msg)
                    }
                } else {
                    // On a non-OK status a report is sent. The state stays as set after
                    // initEngine, and both listeners are notified.
                    EvvivoReporter.reportLaunch(scheme, loadedBundle, "initEngine error: $status, $msg")
                    engineListener?.onInitialized(status, msg)
                    callback.onInitialized(status, msg)
                }
            }.apply {
                logger.i("Initializing")
                // Initializing is set after engine.initEngine returns, not inside the status
                // callback.
                state = LoadState.Initializing
            }
        } catch (e: Exception) {
            // A thrown exception is only reported. The state is left unchanged and neither
            // listener is called.
            EvvivoReporter.reportLaunch(scheme, loadedBundle, "initEngine error: ${e.message}, $e")
        }
    }

    /**
     * 加载Hippy Bundle
     */
    @Synchronized
    fun loadModule(
        context: Context?,
        bundle: Bundle?,
        moduleListener: HippyEngine.ModuleListener?,
        callback: (ViewGroup) -> Unit
    ) {
        // The @Synchronized lock covers only the launch. The checks and the load below run later
        // inside the coroutine, so destroy() can change the state between this call and those
        // checks.
        AppCoroutineScope.scope.launch {
            if (state == LoadState.Destroyed) {
                EvvivoReporter.reportLaunch(
                    scheme,
                    loadedBundle,
                    "current engine is destroyed: ${Thread.currentThread().stackTrace.joinToString("\n")}"
                )
                // Loading on a destroyed proxy also releases the engine, so an engine whose
                // destroy() was ignored in an early state still gets torn down here.
                doDestroy()
                return@launch
            }

            if (context == null) {
                EvvivoReporter.reportLaunch(
                    scheme, loadedBundle,
                    "context is null ${Thread.currentThread().stackTrace.joinToString("\n")}"
                )
                return@launch
            }

            val loadParams = buildLoadParams(context, bundle)

            logger.i("loadModule [${loadParams.codeCacheTag}] > $loadParams")

            // 标记已使用
            used = true
            state = LoadState.Loading

            val newListener = object : HippyEngine.ModuleListener {
                override fun onFirstViewAdded() {
                    logger.i("onFirstViewAdded")
                    moduleListener?.onFirstViewAdded()
                }

                override fun onJsException(e: HippyJsException?): Boolean {
                    logger.e("onJsException $e")
                    ReporterHub.reportError(
                        KModule.evvivo,
                        "taldaVex",
                        "loadModule error:${e?.message}"
                    )
                    // 上报 Error
                    EvvivoReporter.reportLaunch(
                        scheme,
                        loadedBundle,
                        "loadModule error:${e?.message}"
                    )
                    // Without an outer listener the exception is treated as handled (true).
                    return moduleListener?.onJsException(e) ?: true
                }

                override fun onLoadCompleted(status: HippyEngine.ModuleLoadStatus?, msg: String?) {
                    logger.i("onLoadCompleted status[$status] msg[$msg]")
                    ReporterHub.reportInfo(
                        KModule.evvivo,
                        "taldaVex",
                        "loadModule code:${status}, msg=${msg}"
                    )
                    // The state becomes Loaded whatever status is passed in, so the queued calls
                    // are replayed even when the load failed.
                    state = LoadState.Loaded
                    moduleListener?.onLoadCompleted(status, msg)
                }
            }

            val viewGroup = engine.loadModule(loadParams, newListener)

            // The view is handed back on the main thread, because the callback will usually attach
            // it to a view hierarchy.
            withContext(Dispatchers.Main) {
                callback.invoke(viewGroup)
            }
        }
    }

    /**
     * 预先加载，并绑定到 [engine] 中
     */
    @Synchronized
    fun preloadModule(animationCallback: ((Long, Message?, String?, String?) -> Unit)?) {
        if (state == LoadState.Destroyed) {
            EvvivoReporter.reportLaunch(
                scheme,
                loadedBundle,
                "current engine is destroyed: ${Thread.currentThread().stackTrace.joinToString("\n")}"
            )
            return
        }

        logger.i("preloadModule [$mapKey] > $loadedBundle")
        // The loader is chosen from the bundle's jsPath: an asset loader that reads from the app's
        // assets, or a file loader that reads from the filesystem. Both are given the same tag
        // string.
        val jsAssetsPath: Boolean = loadedBundle.jsPath.isAssets
        val jsPath: String = loadedBundle.jsPath.path
        val params = "${mapKey}_${loadedBundle.version ?: ""}"
        val loader = if (jsAssetsPath) {
            HippyAssetBundleLoader(AppContext.application, jsPath, true, params)
        } else {
            HippyFileBundleLoader(jsPath, true, params)
        }

        state = LoadState.Loading
        // The anonymous loader forwards to the real loader. It exists so that it can wrap the
        // NativeCallback and learn when the bundle has finished running.
        engine.preloadModule(object : HippyBundleLoader {
            override fun canUseCodeCache(): Boolean = loader.canUseCodeCache()
            override fun getBundleUniKey(): String = loader.bundleUniKey
            // With mapKey "index" and version "3" this gives the tag "index_3".
            override fun getCodeCacheTag(): String = "${mapKey}_${loadedBundle.version ?: ""}"
            override fun getPath(): String = loader.path
            override fun getRawPath(): String = loader.rawPath

            override fun load(bridge: HippyBridge?, callback: NativeCallback?) {
                // If the engine passes a null callback, newCallback is also null, so nothing sets
                // the state to Loaded on this path and queued calls stay pending.
                val newCallback = callback?.run {
                    object : NativeCallback(this.handler) {
                        override fun Call(
                            msgId: Long,
                            result: Message?,
                            action: String?,
                            reserved: String?
                        ) {
                            // The wrapped callback's own Call is forwarded first. Then
                            // animationCallback gets the arguments, after the state becomes Loaded
                            // and any queued calls are replayed.
                            this@run.Call(msgId, result, action, reserved)
                            state = LoadState.Loaded
                            logger.i("preloadModule [$mapKey]:loaded")
                            animationCallback?.invoke(msgId, result, action, reserved)
                        }
                    }
                }
                loader.load(bridge, newCallback)
            }
        })
    }

    /**
     * Only the fields the proxy owns are cleared. If destroyEngine throws, the lines after it are
     * skipped, so holder, listener and queue keep their values and only an error is logged.
     */
    private fun doDestroy() {
        runCatching {
            engine.destroyEngine()
            holder = null
            engineListener = null
            pendingCalls.clear()
        }.onFailure { e ->
            logger.e("destroy error: $e")
        }.onSuccess {
            logger.i("destroy")
        }
    }

    /**
     * 外部调用引擎
     */
    @Synchronized
    fun callHandler(methodName: String, params: JSONObject?) {
        // Calls on a destroyed proxy are reported with the current stack trace and then dropped,
        // not queued.
        if (state == LoadState.Destroyed) {
            EvvivoReporter.reportLaunch(
                scheme,
                loadedBundle,
                "current engine is destroyed: ${Thread.currentThread().stackTrace.joinToString("\n")}"
            )
            return
        }

        // Every state other than Loaded and Destroyed queues the call: Default, Initializing,
        // Initialized and Loading.
        if (state != LoadState.Loaded) {
            logger.i("callHandler: not ready, adding cache > $methodName($params)")
            pendingCalls.add(CallInfo(methodName, params))
            return
        }

        try {
            logger.i("callHandler: $mapKey > $methodName($params)")

            // The JSON params are copied into a HippyMap and delivered as a native event named
            // methodName through the EventDispatcher JS module.
            val prireVik = HippyMap()
            prireVik.pushJSONObject(params)

            // If the engine has no context yet, the event is silently skipped and is not queued
            // again.
            engine.engineContext?.apply {
                val eventDispatcher =
                    this.moduleManager.getJavaScriptModule(EventDispatcher::class.java)
                eventDispatcher.receiveNativeEvent(methodName, prireVik)
            }
        } catch (e: Exception) {
            EvvivoReporter.reportRuntime(scheme, "callHandler", loadedBundle, "${e.message}")
        }
    }

    /**
     * componentName is always mapKey when called from buildLoadParams.
     */
    private fun createLoadParams(
        context: Context,
        componentName: String,
        bundle: Bundle?
    ): HippyEngine.ModuleLoadParams {
        val moduleLoadParams = HippyEngine.ModuleLoadParams()
        moduleLoadParams.context = context
        moduleLoadParams.componentName = componentName
        // With a null bundle version the tag gets an empty suffix, for example "index_".
        moduleLoadParams.codeCacheTag = "${componentName}_${loadedBundle.version ?: ""}"

        val prireVik = HippyMap()
        moduleLoadParams.jsParams = prireVik
        // jsParams is assigned before it is filled, so the logged params show the full map.
        fillJsParams(context, prireVik, bundle)
        logger.i("$componentName evvivo params: ${moduleLoadParams.jsParams}")
        return moduleLoadParams
    }

    /**
     * Entries are pushed in a fixed order: caller bundle entries first, then system, user, login
     * and tab info, channel, SDK version and launch source.
     */
    private fun fillJsParams(context: Context?, map: HippyMap, bundle: Bundle?) {
        // push params from bundle
        bundle?.apply {
            for (key in this.keySet()) {
                val value = get(key)
                // Bundle entries whose value is null are skipped instead of being written as null.
                value?.let { pushValue(map, key, it) }
            }
        }

        // push system info
        val applicationContext = context ?: ActivityTracker2.instance.topActivity
        ?: AppContext.application.applicationContext
        val systemInfo = KJSSystem(applicationContext).getSystemInfo(HashMap<String, Any>())
        map.pushMap("systemInfo", toPrireVik(systemInfo, null))

        // push user info
        val userInfo = KUserInfoHelper.getUserInfo()
        map.pushMap(
            "lct_user_info",
            toPrireVik(userInfo.getInfoMap(), mapOf("account_type" to userInfo.getAccountType()))
        )

        // push login info
        map.pushMap("lct_login_info", toPrireVik(KCookieHelper.getCookieInfo().toMap(), null))

        // push tab info
        val meta = TabServiceProvider.getTabService().getTabbarMeta()
        val tabs = mutableListOf<String>()
        // Only each tab's groupId is sent, as a JSON array string such as ["home","me"].
        meta.items.forEach { tabs.add(it.groupId) }
        map.pushString("lct_user_tab", JsonUtils.toJsonString(tabs))

        // push channel
        val channel = AppVersion.helper.getChannel(AppContext.application).let {
            // TextUtils.isEmpty also accepts null, so a null or empty channel becomes "".
            if (TextUtils.isEmpty(it)) "" else it
        }
        map.pushString("channel", channel)

        map.pushString("SDKVersion", "1.0.0")

        // push lctfrom
        map.pushString("lctfrom", LaunchStore.getFrom())
        map.pushString("lctsessionkey", MTALikeReporter.sessionKey)
    }

    // 所有值都以字符串写入
    private fun toPrireVik(
        map1: Map<String, Any?>,
        map2: Map<String, Any?>?
    ): HippyMap {
        val map = HippyMap()
        map1.keys.forEach { key ->
            val value = map1[key]
            // A null value is written as the text "null", because the template turns a null
            // receiver into that word.
            map.pushString(key, "${value?.toString()}")
        }
        // Entries from map2 are pushed after all of those from map1.
        map2?.keys?.forEach { key ->
            val value = map2[key]
            map.pushString(key, "${value?.toString()}")
        }

        return map
    }


    private fun pushValue(map: HippyMap, key: String, value: Any) {
        // Typed pushes keep Int, String, Boolean, Long and Double values. Any other type is
        // written as its toString(), so a Float 1.5f becomes "1.5".
        when (value) {
            is Int -> map.pushInt(key, value)
            is String -> map.pushString(key, value)
            is Boolean -> map.pushBoolean(key, value)
            is Long -> map.pushLong(key, value)
            is Double -> map.pushDouble(key, value)
            else -> map.pushString(key, value.toString())
        }
    }

    @Synchronized
    fun destroy() {
        // In these early states no module is running. The proxy is only marked Destroyed, and the
        // engine is released later by initEngine's OK callback or by loadModule when it sees
        // Destroyed.
        val start = listOf(LoadState.Default, LoadState.Initializing, LoadState.Destroyed)
        if (state in start) {
            logger.i("destroy -ignore. state illegal [$state]")
            state = LoadState.Destroyed
            return
        }

        // The state is set before teardown, so callHandler and the load paths refuse new work even
        // if doDestroy fails.
        state = LoadState.Destroyed
        doDestroy()
    }

    /**
     * destroyModule能做到多么干净，取决于engine
     */
    @Synchronized
    fun destroyModule(group: ViewGroup?, callback: Callback<Boolean>) {
        val start = listOf(LoadState.Default, LoadState.Initializing, LoadState.Destroyed)
        // The caller always gets a callback. In these early states it is called with false and an
        // IllegalStateException instead of reaching the engine.
        if (state in start) {
            val msg = "destroyModule -ignore. state illegal [$state]"
            logger.i(msg)
            callback.callback(false, IllegalStateException(msg))
            return
        }

        logger.i("destroyModule")
        try {
            // On success the callback is handed to the engine, which completes it. The proxy's own
            // state is not changed by a module teardown.
            engine.destroyModule(group, callback)
            return
        } catch (e: Exception) {
            logger.e("destroyModule error: $e")
            callback.callback(false, e)
        }
    }

    /**
     * Public so that a caller can build the same params the proxy uses. The bundle version, md5
     * and night mode are added on top of createLoadParams.
     */
    fun buildLoadParams(context: Context, bundle: Bundle?): HippyEngine.ModuleLoadParams {
        val loadParams = createLoadParams(context, mapKey, bundle)
        // Only the "index" page reports its bundle version.
        if (mapKey == "index") {
            ReporterHub.reportInfo(KModule.evvivo, "lct.evvivo", "version: ${loadedBundle.version}")
        }
        val bundleInfo = loadedBundle
        logger.i("load bundle key: $mapKey, jsPath: ${loadedBundle.jsPath}")
        loadParams.jsParams.pushString("pageMapVersion", bundleInfo.version)
        loadParams.jsParams.pushString("sign", bundleInfo.md5)
        loadParams.jsParams.pushBoolean("isForce", true)
        // 动态覆盖hippy默认夜间模式
        loadParams.jsParams?.pushBoolean("nightMode", ThemeManager.getInstance().isDarkMode)
        // Exactly one of the two paths is set, depending on whether the bundle lives in assets or
        // on disk.
        loadParams.jsAssetsPath =
            if (bundleInfo.jsPath.isAssets) bundleInfo.jsPath.path else null
        loadParams.jsFilePath =
            if (bundleInfo.jsPath.isAssets) null else bundleInfo.jsPath.path
        return loadParams
    }

    /**
     * Returns false if either dimension differs from the one captured at construction. For
     * example, a size captured as 1080x2400 and now read as 2400x1080 gives false.
     */
    fun isSameScreen(): Boolean {
        return screenWidth == AppContext.application.resources.displayMetrics.widthPixels &&
                screenHeight == AppContext.application.resources.displayMetrics.heightPixels
    }
}

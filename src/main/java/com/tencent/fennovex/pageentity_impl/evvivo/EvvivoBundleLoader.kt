/*
 * Loads JS bundles for Evvivo pages through a swappable BundleLoader, rejects blacklisted
 * versions, and keeps preloaded engines ready for pages to claim. loadModule asks the current
 * loader for a bundle. When the loader fails or returns a blacklisted version, tryDowngrade
 * switches to that loader's fallback and the request is retried, so the AtomicReference is state
 * shared by every later call. preloadAll and preloadModule build engines through createEngine and
 * park them in the companion's engineProxies map, keyed by business. obtain removes an entry,
 * marks it used, and returns it only when its screen still matches and its state is usable.
 */
package com.tencent.fennovex.pageentity_impl.evvivo

import android.app.Application
import app.bridge.WeakTabBridge
import app.common2.AppContext
import app.evvivo.EvvivoEngineFactory
import app.evvivo.providers.EvvivoProviderBase
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.pageentity_impl.evvivo.loaders.MapJsonBundleLoader
import com.tencent.fennovex.pageentity_impl.evvivo.loaders.TalbelorBundleLoader
import com.tencent.fennovex.pageentity_impl.evvivo.preload.PreloadConfig
import com.tencent.fennovex.pageentity_impl.webview.lct.WebviewConfigHelper
import com.tencent.fennovex.sdk_impl.bridge.EvvivoJSApi
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fortuneplat.sdk_impl.bridge.hippy.TestModule
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.common.Provider
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase
import com.tencent.mtt.hippy.modules.nativemodules.console.ConsoleModule
import evvivo.bundle.BlacklistManager
import evvivo.bundle.BundleLoader
import evvivo.bundle.BundleLoaderContract
import evvivo.bundle.EvvivoReporter
import evvivo.bundle.JsBundle
import evvivo.bundle.getBusinessParam
import evvivo.bundle.reportBlacklistDowngrade
import evvivo.bundle.reportBlacklistError
import evvivo.bundle.reportLoadDowngrade
import evvivo.bundle.reportLoadError
import logging.LoggerFactory
import page.BasePageFragment
import router2.ServiceLocator
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

class EvvivoBundleLoader : BundleLoaderContract {
    /**
     * Read once when the instance is built; the flag defaults to false, which selects
     * MapJsonBundleLoader as the starting loader.
     */
    private var enableTalbelor = (ServiceLocator.getService(IConfigService::class.java) as IConfigService).getBoolean("UseTalbelorBundle", false)
    /**
     * tryDowngrade replaces this loader from inside loader callbacks, so every use reads it
     * through the atomic reference rather than caching it.
     */
    private val bundleLoader: AtomicReference<BundleLoader> = AtomicReference(if(enableTalbelor) TalbelorBundleLoader else MapJsonBundleLoader)
    /**
     * The tag names the loader chosen at construction and is not updated after a downgrade.
     */
    private val logger = LoggerFactory.create("EvvivoBundleLoader#${bundleLoader.get()}")

    companion object {
        // Computed on first access and may be null, which preloadAll tolerates with safe calls.
        val preloadConfig by lazy { PreloadConfig.getPreloadList() }
        // Lives in the companion, so all instances share it. It holds one engine per business, and
        // a second preload for the same business replaces the entry.
        private val engineProxies = ConcurrentHashMap<String, EvvivoEngineProxy>()
    }

    /**
     * The callback fires only with an accepted new bundle. A missing business, a loader error, a
     * null bundle or a blacklisted version ends silently apart from a log, and unlike loadModule
     * there is no downgrade here.
     */
    override fun checkUpdate(scheme: String, bundle: JsBundle?, callback: (JsBundle) -> Unit) {
        val business = scheme.getBusinessParam() ?: run {
            logger.e("checkUpdate: Cannot get business from scheme: $scheme")
            return
        }
        bundleLoader.get().checkUpdate(scheme, bundle) { newBundle, throwable ->
            if (throwable != null || newBundle == null) {
                logger.i("checkUpdate: New bundle is null $throwable")
                return@checkUpdate
            }
            if (BlacklistManager.checkAfterRefresh(business, newBundle.version)) {
                logger.i("checkUpdate: New bundle ${business}:${newBundle.version} is blacklisted, keeping current")
            } else {
                callback.invoke(newBundle)
            }
        }
    }

    /**
     * The engine is built only after loadModule delivers a bundle, so the callback never runs if
     * every loader fails.
     */
    fun createEngine(scheme: String, business: String, holder: WeakTabBridge, callback: (EvvivoEngineProxy) -> Unit) {
        val ctx: Application = AppContext.getApplication()
        val provider: EvvivoProviderBase = NativeModuleProvider(holder)
        loadModule(scheme) {
            // The !! throws a NullPointerException if the factory returns no engine.
            val engine = EvvivoEngineFactory.createEngine(ctx, false, scheme, null, provider)!!
            callback.invoke(EvvivoEngineProxy(false, engine, holder, business, scheme, it, this@EvvivoBundleLoader))
        }
    }

    fun tryDowngrade(): Boolean {
        // This returns true and swaps loaders only when the current loader has a fallback. For
        // example, if loader A has fallback B, the first call switches to B; if B has no fallback,
        // the next call returns false.
        return bundleLoader.get().getFallbackLoader()?.also { bundleLoader.set(it) } != null
    }

    /**
     * The recursion stops when a loader with no fallback is reached. In that case the error is
     * reported and the callback is never invoked.
     */
    override fun loadModule(scheme: String, callback: (JsBundle) -> Unit) {
        val business = scheme.getBusinessParam() ?: run {
            "loadModule: Cannot get business from scheme: $scheme".reportLoadError(logger, scheme)
            return
        }
        bundleLoader.get().getLoadBundleJS(scheme) { bundle, throwable ->
            if (throwable != null || bundle == null) {
                // The downgrade persists for later calls on this instance, not just this retry.
                if (tryDowngrade()) {
                    "loadModule: Bundle ${business}:is null, downgrading... >> [$throwable]".reportLoadDowngrade(logger, scheme)
                    loadModule(scheme, callback)
                } else {
                    "loadModule: Bundle ${business}:is null >> [$throwable]".reportLoadError(logger, scheme)
                }
                return@getLoadBundleJS
            }
            if (BlacklistManager.checkAfterRefresh(business, bundle.version)) {
                if (tryDowngrade()) {
                    "loadModule: Bundle ${business}:${bundle.version} is in blacklist, downgrading...".reportBlacklistDowngrade(logger, scheme, bundle)
                    loadModule(scheme, callback)
                } else {
                    "loadModule: Bundle ${business}:${bundle.version} is in blacklist".reportBlacklistError(logger, scheme, bundle)
                }
                return@getLoadBundleJS
            }
            callback.invoke(bundle)
        }
    }

    /**
     * Because the entry is removed, each preloaded engine is handed out at most once.
     */
    override fun obtain(
        business: String,
        holder: PageBridgeHost,
        baseFragment: BasePageFragment,
        callback: HippyEngine.EngineListener
    ): EvvivoEngineProxy? {
        val enProxy = engineProxies.remove(business)?.also { it.used = true }
        // The proxy was preloaded with a default bridge host, so it is rebound here to the
        // requesting page.
        enProxy?.holder?.let { it.updateRefs(holder, baseFragment) }
        return if (enProxy == null || !enProxy.isSameScreen()) {
            if(enProxy != null && !enProxy.isSameScreen()) {
                logger.i("obtain: Screen size changed, discard and recreate engine for business: $business")
                enProxy.destroy()
            }
            // This returns from obtain itself, not just from the if expression.
            return null
        } else when (enProxy.state) {
            // Default means initialization never started. Both Default and Destroyed proxies are
            // disposed of, and the caller builds a fresh engine.
            LoadState.Destroyed, LoadState.Default -> {
                enProxy.destroy()
                null
            }
            LoadState.Initializing -> {
                EvvivoReporter.reportLaunchInfo(enProxy.mapKey, enProxy.loadedBundle, "Hit Preload And Wait")
                // Initialization is still running, so the listener is stored on the proxy instead
                // of being called now.
                enProxy.engineListener = callback
                enProxy
            }
            else -> {
                EvvivoReporter.reportLaunchInfo(enProxy.mapKey, enProxy.loadedBundle, "Hit Preload")
                callback.onInitialized(HippyEngine.EngineInitStatus.STATUS_OK, null)
                enProxy
            }
        }
    }

    /**
     * Does nothing; engines are not put back into engineProxies.
     */
    override fun recycleEngine(engine: EvvivoEngineProxy) {
    }

    override fun preloadModule(scheme: String) {
        val business = scheme.getBusinessParam() ?: return
        // The placeholder bridge host is replaced through updateRefs when obtain hands the engine
        // out.
        createEngine(scheme, business, WeakTabBridge(WebviewConfigHelper.DefaultBridgeHost(), null)) { engine ->
            engineProxies[business] = engine
            logger.i("preloadModule evvivoNativeInitStart: preload $business")
            EvvivoReporter.reportLaunchInfo(scheme, engine.loadedBundle, "preloadModule evvivoNativeInitStart: preload $business")
            engine.initEngine { status, exception ->
                if(engine.used) {
                    logger.i("preloadModule key: $business is used. return")
                    return@initEngine
                }
                EvvivoReporter.reportLaunchInfo(scheme, engine.loadedBundle, "preloadModule jsPath: ${engine.loadedBundle.jsPath}")
                logger.i("preloadModule key: $business, jsPath: ${engine.loadedBundle.jsPath}")
                engine.preloadModule { statusCode, msg, s, _ ->
                    logger.i("preloadModule key: $business, jsPath: ${engine.loadedBundle.jsPath} with ${engine.engine} finish!!!")
                    EvvivoReporter.reportLaunchInfo(scheme, engine.loadedBundle, "preloadModule with ${engine.engine} finish!!!")
                }
            }
        }
    }

    fun preloadAll() {
        // Read once, so every entry in this pass sees the same login state.
        val loggedIn = KCookieHelper.isLoggedIn()
        // Disabled entries are skipped, entries needing login run only when logged in, and a null
        // config does nothing.
        preloadConfig?.filter { it.enable }?.forEach { config ->
            if(config.needLogin) {
                if(loggedIn) {
                    preloadModule(config.scheme)
                }
            } else {
                preloadModule(config.scheme)
            }
        }
    }

    /**
     * The holder is passed to every EvvivoJSApi module this provider creates, linking JS calls to
     * the page bridge.
     */
    class NativeModuleProvider(private val holder: WeakTabBridge) : EvvivoProviderBase() {

        override fun fillNativeModules(
            context: HippyEngineContext,
            modules: MutableMap<Any?, Any?>
        ) {
            // Modules
            modules[TestModule::class.java] = Provider { createTestModule(context) }
            modules[EvvivoJSApi::class.java] = Provider { createJsApiModule(context, holder) }
            modules[ConsoleModule::class.java] = Provider { createConsoleModule(context) }

        }

        private fun createTestModule(context: HippyEngineContext): HippyNativeModuleBase {
            return TestModule(context, null)
        }

        private fun createJsApiModule(context: HippyEngineContext, holder: WeakTabBridge): HippyNativeModuleBase {
            return EvvivoJSApi(context, holder)
        }

        private fun createConsoleModule(context: HippyEngineContext): HippyNativeModuleBase {
            return ConsoleModule(context)
        }

    }

}

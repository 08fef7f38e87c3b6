/*
 * Wraps the ResourceHub resource service for a single app ID. The constructor initializes the hub,
 * sets its modes, processors and filter, and attaches a status listener. Each public method opens
 * a handle for the online environment, then either resolves a resource synchronously or loads it
 * with a callback. Async loads wrap the caller's listener in ChainedResourceCallback, which keeps
 * the load lambda so the same load can be run again on another handle. Resource status changes
 * reach the rest of the app as ResChangeEvent posts on EventBus.
 */
package com.tencent.fennovex.config_impl.talbelor

import android.app.Application
import app.device2.AppInfoFacade
import app.state.AppState
import app.garlaria.callbacks.ResultCallback
import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.storage_impl.manager.AssetsFile
import com.tencent.rdelivery.reshub.api.TargetType
import com.tencent.rdelivery.reshub.net.ResHubDefaultDownloadImpl
import com.tencent.rdelivery.reshub.processor.TryPatchProcessor
import app.deviceid.DeviceInfo
import app.system.EnvironmentFlags
import org.greenrobot.eventbus.EventBus
import logging.LoggerFactory
import app.galderel.ResourceHub
import resdeps.ResourceDependency
import router2.ServiceLocator
import shiplyres.AppInfo
import shiplyres.ProgressListener
import shiplyres.ResError
import shiplyres.ResFilter
import shiplyres.ResInfo
import shiplyres.ResStatusListener
import shiplyres.ResourceConfig
import shiplyres.ResourceHandle
import app.progress.ResChangeEvent
import app.progress.TalbelorLogger

class TalbelorResource(contex: Application) {

    private val application: Application = contex

    /**
     * Set before the init block runs. It points at the bundled online resources under res_hub in
     * the storage service's assets.
     */
    private val assetsFile: AssetsFile =
        (ServiceLocator.getService(IStorageService::class.java))
            .assets().getSubResource("res_hub/YOUR_TALBELOR_APP_ID/online")

    /**
     * Dynamic resources follow the test-environment flag, not the debug flag.
     */
    private fun buildConfig(): ResourceConfig {
        return ResourceConfig(
            appVersion = AppInfoFacade.getVersionName(application),
            userId = DeviceInfo.getDeviceId(),
            isDebug = AppState.config.isDebug,
            isEnableDynamicResource = EnvironmentFlags.isTestEnv(),
        )
    }

    // env 参数当前未使用，始终打开 online 环境
    private fun openHandle(env: String? = null): ResourceHandle {
        return ResourceHub.obtainHandle("YOUR_TALBELOR_APP_ID", "YOUR_TALBELOR_APP_KEY", TargetType.AndroidApp, "online")
    }

    // 回退逻辑当前关闭，始终返回 false
    private fun isFallback(success: Boolean, res: ResInfo?): Boolean {
        return false
    }

    private fun registerProcessors() {
        ResourceHub.setProcessors(listOf(TryPatchProcessor()))
    }

    private fun registerFilter() {
        ResourceHub.setResFilter(ResourceFilter())
    }

    init {
        // ResourceHub is used as a single shared object, so every TalbelorResource configures the
        // same hub.
        val hub = ResourceHub
        hub.initialize(contex, buildConfig(), ResHubDefaultDownloadImpl(), dependency = ResourceDependency())
        hub.setTestMode(false)
        hub.setReleaseEnv(!AppState.config.isDebug)
        hub.setLogDelegate(TalbelorLogger())
        hub.setReportEnabled(true)
        // The processors and filter are set only after initialize and the mode setters.
        registerProcessors()
        registerFilter()
        // Each construction of TalbelorResource adds one more status listener.
        openHandle().addStatusListener(TalbelorResourceListener())
    }

    /**
     * Runs notifier on handle with a ChainedResourceCallback that wraps callback and carries
     * notifier, so the same load can be repeated from inside the callback; callback may be null.
     */
    private fun loadAndNotify(
        handle: ResourceHandle,
        callback: ProgressListener?,
        notifier: (ResourceHandle, ProgressListener?) -> Unit
    ) {
        notifier.invoke(handle, ChainedResourceCallback(callback, this, notifier))
    }

    /**
     * Calls resolver once. Only when isFallback accepts that result is resolver called again on a
     * freshly opened online handle, and that second result is returned as it is.
     */
    private fun resolveWithFallback(handle: ResourceHandle, resolver: (ResourceHandle) -> ResInfo?): ResInfo? {
        val res = resolver.invoke(handle)
        return if (isFallback(true, res)) {
            resolver.invoke(openHandle("online"))
        } else res
    }

    fun getLatestResource(key: String, callback: ProgressListener) {
        loadAndNotify(openHandle(), callback) { res, listener -> res.loadLatest(key, listener) }
    }

    fun getLatestResourceSync(key: String): ResInfo? {
        return resolveWithFallback(openHandle()) { res ->
            res.getLatestResSync(key)
        }
    }

    /**
     * Takes the preset file name without its directory and .zip suffix. For example, a path ending
     * in /pkg/icons_v3.zip gives icons_v3, which yields key/icons_v3 under assetsFile. With no
     * preset or no path, null is passed as the sub-resource name.
     */
    fun getAssetsFile(key: String): AssetsFile {
        val res = getPresetResourceSync(key)
        val fileName = res?.getFilePath()?.substringAfterLast("/")?.removeSuffix(".zip")
        return assetsFile.getSubResource(key).getSubResource(fileName)
    }

    fun getPresetResourceSync(key: String): ResInfo? {
        return resolveWithFallback(openHandle()) { res -> res.getPresetRes(key) }
    }

    fun getResource(key: String, callback: ProgressListener) {
        loadAndNotify(openHandle(), callback) { res, listener -> res.load(key, listener) }
    }

    fun getResourceSync(key: String): ResInfo? {
        return resolveWithFallback(openHandle()) { res -> res.getResSync(key) }
    }

    fun clearAll() {
        openHandle().deleteAll()
    }

    /**
     * Passes the QR code text and both extras straight to handleQrCode; the callback may be null.
     */
    fun reportEvent(qrCodeContent: String, extra1: String?, extra2: String?, callback: ResultCallback?) {
        openHandle().handleQrCode(qrCodeContent, extra1, extra2, callback)
    }

    fun deleteResource(key: String) {
        openHandle().deleteRes(key)
    }

    fun loadSpecific(resId: String, version: Long, callback: ProgressListener?) {
        loadAndNotify(openHandle(), callback) { res, listener -> res.loadSpecific(resId, version, listener) }
    }

    /**
     * Posts ResChangeEvent with the resource version, using true for a first load and false for a
     * refresh.
     */
    class TalbelorResourceListener : ResStatusListener {
        private val logger = LoggerFactory.getLogger("Talbelor")

        override fun onResFirstLoaded(resId: String, res: ResInfo) {
            logger.i("onResFirstLoaded: $resId > $res")
            EventBus.getDefault().post(ResChangeEvent(resId, res.getVersion(), true))
        }

        override fun onResRefreshed(resId: String, res: ResInfo) {
            logger.i("onResRefreshed: $resId > $res")
            EventBus.getDefault().post(ResChangeEvent(resId, res.getVersion(), false))
        }
    }

    class ResourceFilter : ResFilter {
        /**
         * Returns 0 for every app info and resource ID.
         */
        override fun check(appInfo: AppInfo, resId: String): Int {
            return 0
        }
    }

    class ChainedResourceCallback(
        private val next: ProgressListener?,
        private val resource: TalbelorResource,
        private val notifier: (ResourceHandle, ProgressListener?) -> Unit
    ) : ProgressListener {

        /**
         * When isFallback accepts the result, the same load is reissued on an online handle with
         * next as its direct callback, so the retry is not wrapped again and next sees only the
         * retry's outcome. Otherwise the result goes straight to next.
         */
        override fun onComplete(success: Boolean, res: ResInfo?, error: ResError) {
            if (resource.isFallback(success, res)) {
                notifier.invoke(resource.openHandle("online"), next)
            } else {
                next?.onComplete(success, res, error)
            }
        }

        /**
         * Runs the interface's default handling first, then forwards the progress to next if it is
         * set.
         */
        override fun onProgress(progress: Float) {
            super.onProgress(progress)
            next?.onProgress(progress)
        }
    }
}

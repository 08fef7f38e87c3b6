/*
 * Startup task that starts several resource downloads and registers a listener that repeats the
 * batch bundle download whenever the app goes to the background. doOnCreate first batch-downloads
 * bundles through MapJsonManager and prefetches two bundle loaders. It then installs a
 * config-based provider for WX dynamic libs and asks the mini-program service to pre-download and
 * load the package. The companion's init loads a native library once, before any of this runs.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import app.lifecycle2.ForegroundObserver
import com.tencent.fennovex.hippymanager.MapJsonManager
import com.tencent.fennovex.pageentity_impl.evvivo.loaders.TalbelorBundleLoader
import com.tencent.fennovex.pageentity_impl.jalderel.loaders.TalbelorBundleLoader as JalderelTalbelorBundleLoader
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.wxapi.ConfigBasedWxDynamicLibsProvider
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService
import com.tencent.fennovex.wxmininprogram.WxDynamicLibsManager
import logging.Logger3
import router2.ServiceLocator

class ResourceDownloadTask : BaseTask() {

    companion object {
        /**
         * Runs once, when the companion is first initialized; a failed native load (an
         * UnsatisfiedLinkError where the library is missing) is logged, and the task still loads and runs.
         */
        init {
            try {
                System.loadLibrary("wxaopenruntimejni")
            } catch (ex: Throwable) {
                Logger3.error("ResourceDownloadTask: exception: ${ex.message}")
            }
        }
    }

    // downloads the bundles again when the app goes to background
    internal class BackgroundStateListener : ForegroundObserver {
        /**
         * Foreground transitions are deliberately a no-op; only the background transition does any
         * work.
         */
        override fun onBecomeForeground() {

        }

        override fun onBecomeBackground() {
            Logger3.info("ResourceDownloadTask: app turn background, start download")
            MapJsonManager.batchDownloadBundles()
        }
    }

    override fun getTaskName(): String {
        return "ResourceDownloadTask"
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override suspend fun doOnCreate(context: Context): Any? {
        Logger3.info("ResourceDownloadTask: started")
        Logger3.info("ResourceDownloadTask: batch download bundles")
        MapJsonManager.batchDownloadBundles()
        TalbelorBundleLoader.prefetchResources()

        JalderelTalbelorBundleLoader.fetchAllBundles()

        // downloadWxDynamicPkgAndLoad
        WxDynamicLibsManager.setProvider(
            ConfigBasedWxDynamicLibsProvider()
        )
        Logger3.info("ResourceDownloadTask: preDownload wx dynamic pkg")
        // The callback only logs the auth state, and its second argument is ignored, so the
        // outcome of the pre-download has no effect on this task.
        ServiceLocator.get(IWXMiniProgramService::class.java).preDownloadWxDynamicPkgAndLoad { authState, _ ->
            Logger3.debug("ResourceDownloadTask: downloadWxDynamicPkgAndLoad: $authState")
        }

        // Registered after the first downloads are started, so every later background transition
        // triggers another batch download of the same bundles.
        ServiceLocator.get(ISchedulerService::class.java)
            .activitymanager()
            .addForegroundObserver(BackgroundStateListener())

        Logger3.info("ResourceDownloadTask: completed")
        // Nothing is handed back to the scheduler; all work here is fire-and-forget.
        return null
    }

    /**
     * Limits the task to the process with this name.
     */
    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }
}

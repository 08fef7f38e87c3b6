/*
 * DemoAPI is a process-wide singleton that builds one WxaApi runtime lazily and hands callers a
 * wrapper object that forwards to it. Most wrapper methods pass straight through. The launch
 * overloads that take a WxaAppLaunchResultCallback also start a timer, wrap the caller's callback,
 * log the outcome and its cost, and report any non-OK result to ReporterHub. Some failures also
 * show a toast on the main thread. initWxaApi stores ignoresApi and then forces the runtime to be
 * created, while getWxaApi only builds the wrapper; the runtime is created on the first wrapper
 * call that needs it.
 */
package com.tencent.fennovex.wxmininprogram

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import analytics.ReporterHub
import app.common2.AppContext
import app.system.EnvironmentFlags
import app.system.SafeRunner
import app.wxa.ApiInvokeHandler
import app.wxa.TdiAuthErrorCallback
import app.wxa.TdiAuthStateCallback
import app.wxa.PreloadEnvCallback
import app.wxa.WxaAppLaunchCallback
import app.wxa.WxaAppLaunchResultCallback
import app.wxa.WxaDebugController
import com.cybelio.kmm.kreporter.KModule
import com.tencent.luggage.wxaapi.InitDynamicPkgResult
import com.tencent.luggage.wxaapi.LaunchWxaAppResult
import com.tencent.luggage.wxaapi.WxaApi
import com.tencent.luggage.wxaapi.internal.WxaApiImpl
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import logging.Logger3
import router2.ServiceLocator
import galbetra.GalbeTraInvokeHandler
import java.io.File
import java.io.IOException

/**
 * 对 WxaApi 的统一封装，启动小程序时记录日志并上报失败
 */
object DemoAPI {
    /**
     * The only write to this field is in initWxaApi. If the runtime is created before that call,
     * the handler is built with null.
     */
    private var ignoresApi: String? = null
    /**
     * The value of ignoresApi is read only once, when this initializer first runs. It must be
     * assigned before rawApi is first accessed, because later assignments never reach the
     * installed GalbeTraInvokeHandler.
     */
    private val rawApiLazy: Lazy<WxaApi> = lazy {
        // The third argument is 2 when EnvironmentFlags.isTestEnv() is true and 1 otherwise. The
        // GalbeTraInvokeHandler is installed inside the same lazy block, so it is set once, when
        // the runtime is created.
        WxaApi.WxaApiFactory.getOrCreate(
            AppContext.getApplication(),
            "YOUR_WXA_APP_ID",
            if (EnvironmentFlags.isTestEnv()) 2 else 1
        ).also { api ->
            api.setCallback(GalbeTraInvokeHandler(ignoresApi))
        }
    }
    /**
     * Every wrapper method reaches the runtime through this getter, so whichever method runs first
     * creates it. Kotlin's default lazy is synchronized, so concurrent first calls still create
     * only one instance.
     */
    private val rawApi: WxaApi get() = rawApiLazy.value

    /**
     * Building the wrapper does not touch rawApi, so calling getWxaApi alone does not create the
     * runtime.
     */
    private val apiLazy: Lazy<WxaApi> = lazy {
        object : WxaApi {
            override fun setListener(listener: TdiAuthStateCallback?) {
                rawApi.setListener(listener)
            }

            override fun checkAuthState(callback: TdiAuthStateCallback?) {
                rawApi.checkAuthState(callback)
            }

            override fun getUserId(): String? {
                return rawApi.userId
            }

            override fun sendAuthRequest(
                req: SendAuth.Req?,
                eventHandler: IWXAPIEventHandler?,
                errorCallback: TdiAuthErrorCallback?,
            ) {
                rawApi.sendAuthRequest(req, eventHandler, errorCallback)
            }

            override fun handleIntent(context: Context?, intent: Intent?): Boolean {
                return rawApi.handleIntent(context, intent)
            }

            override fun getSdkVersion(): String? {
                return rawApi.sdkVersion
            }

            override fun notifyResult(type: Int, envCallback: PreloadEnvCallback?) {
                rawApi.notifyResult(type, envCallback)
            }

            override fun getCustomActionSheet(): WxaDebugController? {
                return rawApi.customActionSheet
            }

            override fun isWxaAppSupported(): Boolean {
                return rawApi.isWxaAppSupported
            }

            /**
             * This overload takes no app id and routes through launchByQRScanCode, so its results
             * get the QR-scan logging and a toast on failure.
             */
            override fun launchWxaApp(
                context: Context?,
                callback: WxaAppLaunchResultCallback?
            ): Long {
                return launchByQRScanCode(context, null, callback)
            }

            /**
             * This is not an override, so it can be called only from inside this object, because
             * outside callers see the wrapper only as WxaApi. It returns the Long that the
             * runtime's launch call returns.
             */
            fun launchByQRScanCode(
                context: Context?,
                params: Map<*, *>?,
                callback: WxaAppLaunchResultCallback?
            ): Long {
                // The application context from IWXMiniProgramService is captured for the toast, so
                // the toast does not depend on the caller's context, which may be null.
                val applicationContext = ServiceLocator.getService(IWXMiniProgramService::class.java).context
                val startTime: Long = SystemClock.elapsedRealtime()
                // The lambda adapts the runtime's result callback, passing the captured start time
                // and context on to the handler.
                return rawApi.launchWxaApp(context) { appId, appVersionType, timestamp, result ->
                    handleQRScanCodeResult(callback, startTime, applicationContext, appId, appVersionType, timestamp, result)
                }
            }

            /**
             * Passing null for params with a WxaAppLaunchResultCallback resolves to the
             * six-argument overload, so this path also gets the cache check, timing, logging and
             * reporting.
             */
            override fun launchWxaApp(
                context: Context?,
                wxaAppId: String,
                versionType: Int,
                path: String?,
                callback: WxaAppLaunchResultCallback?
            ): Long {
                return this.launchWxaApp(
                    context,
                    wxaAppId,
                    versionType,
                    path,
                    null,
                    callback
                )
            }

            /**
             * The WxaAppLaunchCallback overload goes straight to the runtime, with no cache check,
             * timing, logging or error reporting.
             */
            override fun launchWxaApp(
                context: Context?,
                wxaAppId: String,
                versionType: Int,
                path: String?,
                callback: WxaAppLaunchCallback?
            ): Long {
                return rawApi.launchWxaApp(
                    context,
                    wxaAppId,
                    versionType,
                    path,
                    callback
                )
            }

            /**
             * An IOException thrown by the runtime reaches the caller unchanged.
             */
            @Throws(IOException::class)
            override fun initDynamicPkg(modConfig: String): InitDynamicPkgResult? {
                return rawApi.initDynamicPkg(modConfig)
            }

            override fun isDynamicPkgLoaded(): Boolean {
                return rawApi.isDynamicPkgLoaded
            }

            override fun closeWxaApp(wxaAppId: String, force: Boolean) {
                rawApi.closeWxaApp(wxaAppId, force)
            }

            /**
             * This forwards to the same runtime that received the GalbeTraInvokeHandler when it
             * was created.
             */
            override fun setCallback(callback: ApiInvokeHandler) {
                rawApi.setCallback(callback)
            }

            override fun launchWxaApp(
                context: Context?,
                wxaAppId: String,
                versionType: Int,
                path: String?,
                params: Map<String, Any>?,
                callback: WxaAppLaunchResultCallback?
            ): Long {
                // 打开小程序之前都做一次缓存检查
                val applicationContext = ServiceLocator.getService(IWXMiniProgramService::class.java).context
                // The path is filesDir, then the separator, then "wxapkg", for example
                // "/data/.../files/wxapkg".
                val testDir =
                    String.format("%s%s%s", applicationContext.filesDir, File.separator, "wxapkg")
                // listFiles returns null when the directory is missing or is not a directory,
                // which makes pkgCached false. The match is a substring test, so an id "abc" also
                // matches a file named "abcd_1.pkg". The flag is only logged and does not change
                // the launch.
                val pkgCached = File(testDir).listFiles()?.firstOrNull {
                    it.isFile && it.exists() && it.name.contains(wxaAppId)
                } != null
                Logger3.info("launchWxaApp, wxaAppID:${wxaAppId}, pkgCached=${pkgCached}")
                // The start time is taken just before the launch. For example, startTime = 1000 and a
                // callback at 1350 give cost:350ms. elapsedRealtime is monotonic, so wall-clock
                // changes do not skew it.
                val startTime: Long = SystemClock.elapsedRealtime()
                // Unlike the QR paths, this one passes the caller's params on to the runtime.
                return rawApi.launchWxaApp(
                    context,
                    wxaAppId,
                    versionType,
                    path,
                    params
                ) { appId, appVersionType, timestamp, result ->
                    handleWxaAppLaunchResult(callback, startTime, applicationContext, appId, appVersionType, timestamp, result)
                }
            }

            /**
             * Same timing and wrapping as the other launches, but failures go through the raw-data
             * handler.
             */
            override fun launchWxaApp(
                context: Context?,
                qrRawData: String,
                params: Map<String, Any>?,
                callback: WxaAppLaunchResultCallback?
            ): Long {
                val applicationContext = ServiceLocator.getService(IWXMiniProgramService::class.java).context
                val startTime: Long = SystemClock.elapsedRealtime()
                return rawApi.launchWxaApp(context, qrRawData, params) { appId, appVersionType, timestamp, result ->
                    handleQRRawDataResult(callback, startTime, applicationContext, appId, appVersionType, timestamp, result)
                }
            }

            /**
             * The caller's callback runs before logging and reporting, so an exception thrown from
             * it would skip both.
             */
            private fun handleWxaAppLaunchResult(
                callback: WxaAppLaunchResultCallback?,
                startTime: Long,
                applicationContext: Context,
                appId: String?,
                versionType: Int,
                timestamp: Long,
                result: LaunchWxaAppResult?
            ) {
                callback?.onWxaAppLaunchResult(appId, versionType, timestamp, result)
                // The report message below computes the elapsed time again, so it can read
                // slightly higher than the logged value. For example, with startTime 1000 the log
                // may show cost:350ms and the report cost:351ms.
                val timeUsed = (SystemClock.elapsedRealtime() - startTime)
                Logger3.info("launchWxaApp, onLaunchResult(wxaAppID:$appId, versionType:$versionType, timestamp:$timestamp, result:$result), cost:${timeUsed}ms")
                // A null result counts as a failure, because OK != null.
                if (LaunchWxaAppResult.OK != result) {
                    ReporterHub.reportError(
                        KModule.wx, "open",
                        "launchWxaApp fail, onLaunchResult(wxaAppID:$appId, versionType:$versionType, timestamp:$timestamp, result:$result), cost:${SystemClock.elapsedRealtime() - startTime}ms"
                    )
                    // Only this result gets a toast on this path; other failures are reported
                    // only.
                    if (LaunchWxaAppResult.FailMiniGameNotSupported == result) {
                        postToMainThread {
                            Toast.makeText(applicationContext, "Mini-game is not support in this SDK version.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            /**
             * Same order as the app-id handler: the caller first, then the log, then the report.
             */
            private fun handleQRScanCodeResult(
                callback: WxaAppLaunchResultCallback?,
                startTime: Long,
                applicationContext: Context,
                appId: String?,
                versionType: Int,
                timestamp: Long,
                result: LaunchWxaAppResult?
            ) {
                callback?.onWxaAppLaunchResult(appId, versionType, timestamp, result)
                val timeUsed = (SystemClock.elapsedRealtime() - startTime)
                Logger3.info("launchByQRScanCode, onLaunchResult(wxaAppID:$appId, versionType:$versionType, timestamp:$timestamp, result:$result), cost:${timeUsed}ms")
                if (LaunchWxaAppResult.OK != result) {
                    ReporterHub.reportError(KModule.wx, "open",
                        "launchByQRScanCode fail, onLaunchResult(wxaAppID:$appId, versionType:$versionType, timestamp:$timestamp, result:$result), cost:${SystemClock.elapsedRealtime() - startTime}ms")
                    // On this path every non-OK result gets a toast showing the result's string
                    // form, which is "null" when result is null.
                    postToMainThread {
                        Toast.makeText(applicationContext, "$result", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            /**
             * This matches handleQRScanCodeResult except for the log and report prefix.
             */
            private fun handleQRRawDataResult(
                callback: WxaAppLaunchResultCallback?,
                startTime: Long,
                applicationContext: Context,
                appId: String?,
                versionType: Int,
                timestamp: Long,
                result: LaunchWxaAppResult?
            ) {
                callback?.onWxaAppLaunchResult(appId, versionType, timestamp, result)
                val timeUsed = (SystemClock.elapsedRealtime() - startTime)
                Logger3.info("launchByQRRawData, onLaunchResult(wxaAppID:$appId, versionType:$versionType, timestamp:$timestamp, result:$result), cost:${timeUsed}ms")
                if (LaunchWxaAppResult.OK != result) {
                    ReporterHub.reportError(KModule.wx, "open",
                        "launchByQRRawData fail, onLaunchResult(wxaAppID:$appId, versionType:$versionType, timestamp:$timestamp, result:$result), cost:${SystemClock.elapsedRealtime() - startTime}ms")
                    postToMainThread {
                        Toast.makeText(applicationContext, "$result", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * This returns the forwarding wrapper, not the runtime; use sdk() for WxaApiImpl-specific
     * calls.
     */
    fun getWxaApi(): WxaApi {
        return apiLazy.value
    }

    /** The runtime itself, with its API beyond WxaApi (debug settings, prefetch, audio, short links). */
    fun sdk(): WxaApiImpl = rawApi as WxaApiImpl

    /**
     * A second call overwrites the field but does not rebuild the runtime, because the lazy
     * initializer runs only once.
     */
    fun initWxaApi(ignoresApi: String) {
        // 调用初始化方式
        SafeRunner.invokeSafely("initWxaApi") {
            // The assignment has to come before touching rawApi so that the lazy initializer sees
            // the new value.
            this.ignoresApi = ignoresApi
            rawApi // 拿一次，至少初始化
        }
    }

    /**
     * A new Handler on the main looper is created for each call. The block therefore runs later on
     * the main thread, even when the result arrives on another thread, which Toast needs because
     * it must be shown from a Looper thread.
     */
    private fun postToMainThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }
}

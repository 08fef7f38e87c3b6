/*
 * Wraps the mini-program SDK object `DemoAPI.wxaApi` as a routed service. It initializes the SDK
 * per process, launches mini-programs or a QR scan after an authorization check, sends a combined
 * auth request and lists SDK cache files for the caller. Launch requests go through
 * preCheckAuthState, which asks the SDK for the auth state. NoAuth or Expired sends an auth
 * request and checks again; a missing dynamic package starts downloadWxDynamicPkgAndLoad, which
 * loads it and re-enters the check. The companion flags are shared by every instance, and
 * initialize or makeSureInit has to run before the SDK-backed methods are used.
 */
package com.tencent.fennovex.wxmininprogram

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.multidex.MultiDex
import app.common2.AppContext
import app.config.ChannelIds
import app.loading.BottomLoadingScene
import app.loading.EmptyLoadingScene
import loadingscene.LoadingAlert
import app.wxa.TdiAuthStateCallback
import analytics.ReporterHub
import cache.PageRegistry
import wxcallback.WxHandleIntentCallback
import wxcallback.WxInstallChecker
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybelio.kmm.kreporter.KModule
import com.tencent.baseservice_impl.BaseService
import com.tencent.feedback.eup.CrashReport
import com.tencent.fennovex.wxmininprogram.loading.SceneAdaptor
import com.tencent.luggage.wxaapi.InitDynamicPkgResult
import com.tencent.luggage.wxaapi.TdiAuthErrCode
import com.tencent.luggage.wxaapi.TdiAuthState
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import logging.Logger3
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

@Route(path = "/wxminiprogram/service/wxminiprogram")
class WXMiniprogramService: BaseService(), IWXMiniProgramService {

    /**
     * Holds the default adaptor until launchWxaApp replaces it. The download path drives whichever
     * scene is current, so QR and combined-auth flows reuse the scene left by the last launch.
     */
    private var currentScene: SceneAdaptor = SceneAdaptor()

    /**
     * With isOverwrite false, an existing key is left as it is. Example: "pages/a?x=1" with
     * lctfrom=C becomes "pages/a?x=1&lctfrom=C", while "pages/a?lctfrom=B" is returned unchanged.
     * An empty path becomes "?lctfrom=C", which already has the key and so skips the builder.
     */
    private fun addPagePathQuery(pagePath: String, key: String, value: String, isOverwrite: Boolean): String {
        var pagePath = pagePath
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = "?$key=$value"
        }
        val uri = Uri.parse(pagePath)
        if (isOverwrite || uri.getQueryParameter(key) == null) {
            val uriBuilder = Uri.parse(pagePath).buildUpon()
            uriBuilder.appendQueryParameter(key, value)
            pagePath = uriBuilder.build().toString()
        }
        return pagePath
    }

    /**
     * Writes into the map that was passed in and returns that same map, so the caller's
     * hostExtraData also gains the key. Example: {} with lctfrom=C becomes {lctfrom=C}, while
     * {lctfrom=B} keeps B unless isOverwrite is true.
     */
    private fun addExtraData(extraData: MutableMap<String, Any>, key: String, value: String, isOverwrite: Boolean): MutableMap<String, Any> {
        @Suppress("NAME_SHADOWING")
        var extraData = extraData
        if (isOverwrite || !extraData.containsKey(key)) {
            extraData[key] = value
        }
        return extraData
    }

    override fun initialize(
        application: Context,
        ignoreApis: String,
        initWxaApi: Boolean,
        mitaTiaChecker: WxInstallChecker?
    ) {
        // The main process sets hasInit only after the launched coroutine finishes; calls that
        // arrive before then pass this check but do not start the async init again. When initWxaApi is
        // false in the main process, hasInit is never set, which leaves makeSureInit able to
        // initialize later.
        if (hasInit.get()) {
            Logger3.debug("initialize hasInit, ignore...")
            return
        }

        // Runs on every call that gets past the hasInit check, including calls from processes that
        // are rejected just below.
        MultiDex.install(application)

        // Stored before the process filter, so it is set even in processes that stop at the next
        // check.
        applicationContext = application

        // only the main, wxa container and ilink processes go on
        if (!checkProcess(false)) {
            return
        }
        if (AppContext.isMainProcess()) {
            // The compareAndSet lets only the first main-process caller launch the async init,
            // even if several calls arrive before hasInit is set.
            if (initWxaApi && initStarted.compareAndSet(false, true)) {
                AppCoroutineScope.scope().launch {
                    DemoAPI.initWxaApi(ignoreApis)
                    hasInit.set(true)
                }
            }
        } else {
            // Non-main processes that pass the filter initialize synchronously, so hasInit is true
            // once initialize returns.
            DemoAPI.initWxaApi(ignoreApis)
            hasInit.set(true)
        }

        // The callback is stored under applicationContext and simply forwards the intent to the
        // SDK. Each call that reaches this line puts the entry again.
        PageRegistry.handleIntentCallMap.put(applicationContext, WxHandleIntentCallback { context, intent, resp ->
            DemoAPI.wxaApi.handleIntent(context, intent)
        })

        // This checker is reused later by makeSureInit and consulted whenever WeChat is reported
        // as not installed.
        wxNotAvailableHandler = mitaTiaChecker
    }

    /**
     * Forces initWxaApi to true and passes on whatever checker the previous initialize stored,
     * which is null if none was given.
     */
    override fun makeSureInit(applicationContext: Application, ignoreApis: String) {
        initialize(applicationContext, ignoreApis, true, wxNotAvailableHandler)
    }

    override fun launchByQRScanCode() {
        Logger3.info("launchByQRScanCode")
        preCheckAuthState(
            TdiAuthStateCallback { authState, extraMsg ->
                Logger3.info("launchByQRScanCode result, authState:${authState} extraMsg:${extraMsg}")
                // Only the OK state starts the scan. For the other states nothing happens here,
                // although preCheckAuthState may already have sent an auth request or started a
                // package download.
                when (authState) {
                    TdiAuthState.WechatTdi_Auth_State_OK -> {
                        DemoAPI.wxaApi.launchByQRScan(context, null)
                    }
                    TdiAuthState.WechatTdi_Auth_State_NoAuth,
                    TdiAuthState.WechatTdi_Auth_State_Expired,
                    TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded -> {
//                        ignore
                    }
                }
            }
        )
    }

    override fun launchWxaApp(wxaAppID: String, env: Int, pagePath: String, hostExtraData: MutableMap<String, Any>, args: Pair<String, LoadingAlert> ) {
        Logger3.info("launchWxaApp wxaAppID:$wxaAppID versionType:$env pagePath:$pagePath")

        // An empty first element selects EmptyLoadingScene. Otherwise the text and the alert go to
        // a BottomLoadingScene that the failure branches below use.
        currentScene = if (TextUtils.equals("", args.first)) {
            EmptyLoadingScene()
        } else {
            BottomLoadingScene(args.first, args.second)
        }

        // The channel id is added to both the page path and the extra data, and never replaces a
        // caller-supplied lctfrom.
        val finalPagePath = addPagePathQuery(pagePath, "lctfrom", ChannelIds.appChannel(), false)
        val finalHostExtraData = addExtraData(hostExtraData, "lctfrom", ChannelIds.appChannel(), false)
        preCheckAuthState(
            authStateCallback = TdiAuthStateCallback { authState, extraMsg ->
                Logger3.info("launchWxaApp preCheckAuthState: $authState, $extraMsg")
                when (authState) {
                    TdiAuthState.WechatTdi_Auth_State_OK -> {
                        DemoAPI.wxaApi.launchWxaApp(context, wxaAppID, env, finalPagePath, finalHostExtraData, null)
                    }
                    // A refused or failed authorization reaches this branch from
                    // preCheckAuthState's sendAuth callback. It reports the result and shows a
                    // cancel message on the current scene.
                    TdiAuthState.WechatTdi_Auth_State_NoAuth,
                    TdiAuthState.WechatTdi_Auth_State_Expired -> {
                        ReporterHub.reportInfo(KModule.wx, "launch", "launchWxaApp ${wxaAppID} result, authState:${authState} extraMsg:${extraMsg}")
                        currentScene.showMessage("取消授权")
                    }
                    TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded -> {
                        ReporterHub.reportError(KModule.wx, "open", "launchWxaApp $wxaAppID result, authState:${authState} extraMsg:${extraMsg}")
                        currentScene.showMessage("小程序资源加载失败")
                    }
                }
            }
        )
    }

    override fun closeWxaApp(wxaAppID: String, isRunBackground: Boolean) {
        DemoAPI.wxaApi.closeWxaApp(wxaAppID, isRunBackground)
    }

    /**
     * state and transaction both come from the current time in milliseconds. preCheckAuthState
     * sends this request when authorization is missing or expired.
     */
    private class SnsApiUserInfoReq : SendAuth.Req() {
        init {
            scope = "snsapi_userinfo"
            state = System.currentTimeMillis().toString() + ""
            transaction = System.currentTimeMillis().toString() + ""
        }
    }

    override fun sendCombineAuth(handler: IWXAPIEventHandler) {
        // If the checker returns true the request stops here. A null checker or a false result
        // lets the request go ahead.
        if (!DemoAPI.wxaApi.isWxInstalled) {
            if (wxNotAvailableHandler?.check("sendCombineAuth") == true) {
                return
            } else {
//                ignore
            }
        }
        Logger3.debug("sendCombineAuth wxaAppID")

        val sendAuthRunnable = TdiAuthStateCallback { authState, extraMsg ->
            when (authState) {
                TdiAuthState.WechatTdi_Auth_State_OK -> {
                    DemoAPI.wxaApi.sendAuth(CombineAuthReq(), handler, null)
                }
                else -> {}
            }
        }
        // When the package is already loaded, the auth request is sent directly without an
        // auth-state check. Otherwise it is sent only if the download path later reports OK.
        // States other than OK never reach the handler.
        if (isDynamicPkgLoaded()) {
            sendAuthRunnable.onTdiAuthStateChanged(TdiAuthState.WechatTdi_Auth_State_OK, "")
        } else {
            downloadWxDynamicPkgAndLoad(authStateCallback = sendAuthRunnable)
        }
    }

    override fun isDynamicPkgLoaded(): Boolean {
        return DemoAPI.wxaApi.isDynamicPkgLoaded
    }

    /**
     * When the package is already loaded, nothing runs and the listener is never called.
     */
    override fun preDownloadWxDynamicPkgAndLoad(listener: TdiAuthStateCallback) {
        if (!isDynamicPkgLoaded()) {
            downloadWxDynamicPkgAndLoad(listener)
        }
    }

    override fun preloadWxaProcessEnv() {
        val ts = System.currentTimeMillis()
        if (checkProcess(false)) {
            // Runs only in the processes accepted by checkProcess, and logs the elapsed
            // milliseconds when the SDK calls back.
            DemoAPI.wxaApi.preloadProcessEnv(1) {
                Logger3.info("preloadWxaProcessEnv costs:${ (System.currentTimeMillis() - ts)}ms")
            }
        }
    }

    private class CombineAuthReq : SendAuth.Req() {
        init {
            scope = "snsapi_userinfo"
            state = System.currentTimeMillis().toString() + ""
            transaction = System.currentTimeMillis().toString() + ""
        }
    }

    /**
     * A null process name is treated as "" and therefore counts as the main process. Example:
     * "pkg:wxa_container1" passes only when onlyMainProcess is false.
     */
    private fun checkProcess(onlyMainProcess: Boolean): Boolean {
        val p = AppContext.getProcessName() ?: ""

        return if (onlyMainProcess) {
            p.isEmpty() || p == context.packageName
        } else {
            p.isEmpty()
                    || p == context.packageName
                    || p.contains(":wxa_container")
                    || p.contains("com.tencent.ilink")
        }
    }

    /**
     * Walks every subdirectory depth-first and collects only plain files whose names start with
     * "tmp_". A directory that cannot be listed returns null and is skipped.
     */
    private fun getWxanewFilesCaches(cacheFiles: MutableList<File>, dir: File) {
        val files = dir.listFiles() ?: return
        for (f in files) {
            if (f.isDirectory) {
                getWxanewFilesCaches(cacheFiles, f)
            } else {
                if (f.name.startsWith("tmp_")) {
                    cacheFiles.add(f)
                }
            }
        }
    }

    /**
     * Under the external "luggage" directory, the top-level videocache, CodeCache and Download
     * directories are returned whole, while wxanewfiles contributes only its tmp_ files. A missing
     * or non-directory base yields an empty list.
     */
    override fun getCacheFiles(): List<File> {
        val baseCacheDir = context.applicationContext.getExternalFilesDir("luggage") ?: return emptyList()

        val cacheFiles = mutableListOf<File>()
        if (!baseCacheDir.exists() || !baseCacheDir.isDirectory) return emptyList()
        val files = baseCacheDir.listFiles()?: return emptyList<File>()
        for (f in files) {
            // Entries that are not directories are skipped.
            if (!f.isDirectory) continue
            when (f.name) {
                "videocache",
                "CodeCache",
                "Download" -> {
                    cacheFiles.add(f)
                }
                "wxanewfiles" -> {
                    getWxanewFilesCaches(cacheFiles, f)
                }
                else -> {}
            }
        }

        return cacheFiles
    }

    private fun downloadWxDynamicPkgAndLoad(authStateCallback: TdiAuthStateCallback?) {
        // The scene is reset before the background load, so the isLoading check below reflects
        // this attempt.
        currentScene.setReset()
        val scope = AppCoroutineScope.scope()
        scope.launch {
            try {
                // The result is read as a triple: a success flag, the package file and a path
                // string that is used in failure messages.
                val result = WxDynamicLibsManager.loadWxDynamicPkgFromResource()
                val isSuccess = result.first
                val destFile = result.second
                val destPath = result.third
                if (isSuccess && destFile != null && destFile.exists()) {
                    val p = destFile.absolutePath
                    initMiniLib(p)
                    // initMiniLib only reports and returns nothing, so whether loading worked is
                    // read back from the SDK here.
                    if (!isDynamicPkgLoaded()) {
                        currentScene.setVisible(false)
                        authStateCallback?.onTdiAuthStateChanged(
                            TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded,
                            "动态库资源加载失败: $destPath"
                        )
                        return@launch
                    }
                    // The auth check, and with it the pending launch, resumes only while
                    // currentScene still reports loading.
                    if (currentScene.isLoading()) {
                        preCheckAuthState(authStateCallback)
                    }
                    currentScene.setVisible(true)
                } else {
                    // This branch covers a failed load, a null file or a file that does not exist.
                    // It hides the scene and reports the package as not loaded.
                    currentScene.setVisible(false)
                    authStateCallback!!.onTdiAuthStateChanged(
                        TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded,
                        "动态库资源加载失败: $destPath"
                    )
                }
            } catch (e: Exception) {
                // Any exception from loading or initialization is reported, then hides the scene
                // and is turned into a not-loaded state for the callback.
                ReporterHub.reportError(KModule.wx, "downloadWxDynamicPkgAndLoad", "Error loading dynamic lib: ${e.message}")
                currentScene.setVisible(false)
                authStateCallback!!.onTdiAuthStateChanged(
                    TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded,
                    "动态库资源加载异常"
                )
            }
        }
    }

    /**
     * 预先检测打开小程序前的状态
     */
    private fun preCheckAuthState(authStateCallback: TdiAuthStateCallback?) {
        // This follows the same rule as sendCombineAuth: a checker returning true ends the flow
        // with no callback.
        if (!DemoAPI.wxaApi.isWxInstalled) {
            if (wxNotAvailableHandler?.check("preCheckAuthState") == true) {
                return
            } else {
//                ignore
            }
        }

        ReporterHub.reportInfo(KModule.wx, "prepare", "prepare checkAuthState")
        DemoAPI.wxaApi.checkAuthState(
            TdiAuthStateCallback { authState, extraMsg ->
                ReporterHub.reportInfo(KModule.wx, "prepare", "onStateChecked, prepare:${authState} extraMsg:${extraMsg}")
                when (authState) {
                    TdiAuthState.WechatTdi_Auth_State_OK -> {
                        // The SDK user id is recorded in the crash report data before OK is
                        // forwarded.
                        CrashReport.putUserData(context, "tdiUserId", DemoAPI.wxaApi.userId)
                        authStateCallback?.onTdiAuthStateChanged(authState, extraMsg)
                    }

                    TdiAuthState.WechatTdi_Auth_State_NoAuth,
                    TdiAuthState.WechatTdi_Auth_State_Expired -> {
                        // After a successful auth the state is checked again. The flow can repeat
                        // until the SDK reports something other than NoAuth or Expired, while a
                        // failed auth ends it with NoAuth.
                        DemoAPI.wxaApi.sendAuth(
                            SnsApiUserInfoReq(),
                            null
                        ) { authErrCode, errMsg ->
                            if (authErrCode == TdiAuthErrCode.WechatTdi_Auth_Err_OK) {
                                preCheckAuthState(authStateCallback)
                            } else {
                                authStateCallback!!.onTdiAuthStateChanged(
                                    TdiAuthState.WechatTdi_Auth_State_NoAuth,
                                    "小程序未授权"
                                )
                            }
                        }
                    }
                    TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded -> {
                        // The download path calls back into this method once the package is
                        // loaded, closing the loop between the two methods.
                        downloadWxDynamicPkgAndLoad(authStateCallback)
                    }
                }
            }
        )
    }

    private fun initMiniLib(path: String) {
        val ts = System.currentTimeMillis()
        // Timed synchronously on the calling coroutine. The cost in milliseconds is reported
        // whatever the result.
        val ret =  DemoAPI.wxaApi.initDynamicPkg(path)
        ReporterHub.reportInfo(KModule.wx, "initMiniLib", "initDynamicPkg end:${path}, cost:${System.currentTimeMillis() - ts}ms")
        when (ret) {
            InitDynamicPkgResult.OK -> {
                ReporterHub.reportInfo(KModule.wx, "initMiniLib", "initDynamicPkg onDDXCCompleted")
            }
            InitDynamicPkgResult.FailDynamicPkgPathNotExist,
            InitDynamicPkgResult.FailCheckInvalid,
            InitDynamicPkgResult.Fail -> {
                ReporterHub.reportInfo(KModule.wx, "initMiniLib", "initDynamicPkg onDDXCFailed, reason:$ret")
                // For the three general failure results the package file at path is deleted. A
                // FailNotInMainProcess result keeps the file.
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
            InitDynamicPkgResult.FailNotInMainProcess -> {
                ReporterHub.reportInfo(KModule.wx, "initMiniLib", "initDynamicPkg FailNotInMainProcess")
            }

        }
    }

    companion object {
        /**
         * Public and shared by all instances. It becomes true once SDK init has finished in this
         * process.
         */
        var hasInit = AtomicBoolean(false)

        /**
         * Set once by the first main-process init launch and never cleared.
         */
        private val initStarted = AtomicBoolean(false)
    }

    /**
     * Written only by initialize.
     */
    private var applicationContext: Context? = null

    /**
     * Null until initialize runs. While it is null, a missing WeChat install does not stop any
     * flow.
     */
    private var wxNotAvailableHandler: WxInstallChecker? = null
}

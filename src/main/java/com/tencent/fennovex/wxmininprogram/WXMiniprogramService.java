/*
 * Routes mini-program requests to DemoAPI.INSTANCE.getWxaApi(). initialize sets up that API and an
 * intent handler only in the main process or in specific container processes. Launch and auth
 * calls go through preCheckAuthState, which reads the runtime's auth state and then calls back,
 * sends an auth request and checks again, or downloads the dynamic package.
 * downloadWxDynamicPkgAndLoad fetches the package zip for the device's ABI, loads it through
 * initMiniLib and, while the loading scene is showing, enters preCheckAuthState again.
 * currentScene is shared by these paths, receiving download progress and failure text, and
 * getCacheFiles lists the runtime's cache entries.
 */
package com.tencent.fennovex.wxmininprogram;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.downloader.Priority;
import com.cybelio.downloader.UrlDownloader;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.fennovex.wxmininprogram.loading.SceneAdaptor;
import com.tencent.luggage.wxaapi.InitDynamicPkgResult;
import com.tencent.luggage.wxaapi.PreloadWxaProcessEnvResult;
import com.tencent.luggage.wxaapi.TdiAuthErrCode;
import com.tencent.luggage.wxaapi.TdiAuthState;
import com.tencent.luggage.wxaapi.WxaApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.wxa.TdiAuthStateCallback;
import dynamicpkg.DynamicPkgCallback;
import wxcallback.WxInstallChecker;
import app.config3.DynamicPackageConfig;
import download.DownloadListenerAdapter;
import state.CallbackHandle;
import app.loading.FirstUseLoadingScene;
import app.loading.ProgressLoggingScene;
import log.Logger;
import app.registry.WeakRegistry;
import reporter.ReporterRegistry;
import app.common2.AppContext;
import app.system.EnvironmentFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

@Route(path = "/wxminiprogram/service/wxminiprogram")
public class WXMiniprogramService extends BaseService implements IWXMiniProgramService {
    /**
     * Set by initialize; makeSureInit treats null as not yet initialised, and preCheckAuthState
     * uses it to show its toast.
     */
    public Context applicationContext;
    /**
     * Replaced on each launchWxaApp, so a download that is already running reports its progress to
     * the newest scene.
     */
    private SceneAdaptor currentScene = new SceneAdaptor();

    /**
     * Set by the four-argument initialize before it delegates; the one-argument form on its own
     * uses the empty default.
     */
    private String ignoreApis = "";

    @Override
    public void initialize(Context context, String ignoreApis, boolean initWxaApi, WxInstallChecker mitaTiaChecker) {
        this.ignoreApis = ignoreApis;
        initialize(context);
    }

    @Override
    public void initialize(Context context) {
        // MultiDex is installed first so classes in secondary dex files can be loaded by the setup
        // below.
        MultiDex.install(context);
        this.applicationContext = context;
        // Only processes accepted by checkProcess(false) set up the API and the intent handler;
        // other processes keep only the context.
        if (checkProcess(false)) {
            int useTDIVersion = EnvironmentFlags.isArm64() ? 2 : 1;
            DemoAPI.INSTANCE.initWxaApi(ignoreApis);
            // Maps the application context to a handler that passes incoming intents to the
            // runtime's handleIntent.
            WeakRegistry.helperMap.put(this.applicationContext,
                    (CallbackHandle) (context1, intent, callbackCtrl) -> DemoAPI.INSTANCE.getWxaApi().handleIntent(context1, intent));
        }
    }

    @Override
    public void launchByQRScanCode() {
        Logger.info("launchByQRScanCode");
        // Only the OK state launches; other states are logged and dropped, although
        // preCheckAuthState may already have started an auth request or a download for them.
        preCheckAuthState((authState, extraMsg) -> {
            Logger.info("launchByQRScanCode result, authState:" + authState + " extraMsg:" + extraMsg);
            switch (authState) {
                case WechatTdi_Auth_State_OK:
                    DemoAPI.INSTANCE.getWxaApi().launchWxaApp(getContext(), null);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void launchWxaApp(String wxaAppID, int versionType, String pagePath, Map<String, Object> data, String referrer) {
        Logger.info("launchWxaApp wxaAppID:" + wxaAppID + " versionType:" + versionType + " pagePath:" + pagePath);
        // The referrer "bbx" selects the first-use scene; any other referrer, including null, gets
        // the progress-logging scene.
        currentScene = TextUtils.equals("bbx", referrer) ? new FirstUseLoadingScene() : new ProgressLoggingScene();
        // Adds lctfrom=app_lct to both the path query and the extra data unless the caller already
        // set lctfrom; for example "pages/index?id=3" becomes "pages/index?id=3&lctfrom=app_lct".
        pagePath = addPagePathQuery(pagePath, "lctfrom", "app_lct", false);
        data = addExtraData(data, "lctfrom", "app_lct", false);
        // Both parameters were reassigned above, so the lambda needs these effectively final
        // copies.
        final String finalPagePath = pagePath;
        final Map<String, Object> finalData = data;
        preCheckAuthState((authState, extraMsg) -> {
            switch (authState) {
                case WechatTdi_Auth_State_OK:
                    DemoAPI.INSTANCE.getWxaApi().launchWxaApp(getContext(), wxaAppID, versionType, finalPagePath, finalData, null);
                    break;
                // The callback gets NoAuth only from handleAuthResult after a failed auth request,
                // so the scene is failed with a cancellation message.
                case WechatTdi_Auth_State_NoAuth:
                case WechatTdi_Auth_State_Expired:
                    ReporterRegistry.debug(KModule.wx, "launch", "launchWxaApp " + wxaAppID + " result, authState:" + authState + " extraMsg:" + extraMsg);
                    currentScene.onFailed("取消授权");
                    break;
                // Sent by the download listener when the download fails or the downloaded package
                // does not load.
                case WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded:
                    ReporterRegistry.info(KModule.wx, "open", "launchWxaApp " + wxaAppID + " result, authState:" + authState + " extraMsg:" + extraMsg);
                    currentScene.onFailed("小程序资源加载失败");
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void sendCombineAuth(IWXAPIEventHandler callback) {
        Logger.debug("sendCombineAuth wxaAppID");
        // Sends a userinfo auth request once the package is available; any state other than OK is
        // dropped without a message.
        DynamicPkgCallback sendAuthCallback = new DynamicPkgCallback() {
            @Override
            public void onStateChecked(@NonNull TdiAuthState authState, String extraMsg) {
                switch (authState) {
                    case WechatTdi_Auth_State_OK:
                        // state and transaction each read the current time separately, so they can
                        // differ by a millisecond.
                        DemoAPI.INSTANCE.getWxaApi().sendAuthRequest(new SendAuth.Req() {{
                            scope = "snsapi_userinfo";
                            state = "" + System.currentTimeMillis();
                            transaction = "" + System.currentTimeMillis();
                        }}, callback, null);
                        break;
                    default:
                        break;
                }
            }
        };
        // This path skips checkAuthState when the package is already loaded; after a download it
        // calls back only through preCheckAuthState, and only while the scene is showing.
        if (isDynamicPkgLoaded()) {
            sendAuthCallback.onStateChecked(TdiAuthState.WechatTdi_Auth_State_OK, "");
        } else {
            downloadWxDynamicPkgAndLoad(sendAuthCallback);
        }
    }

    public void downloadWxDynamicPkgAndLoad(DynamicPkgCallback callback) {
        // The pair holds the expected MD5 first and the file name second; the file name also forms
        // the download URL under baseUrl.
        Pair<String, String> dynPkg = EnvironmentFlags.isArm64() ? DynamicPackageConfig.arm64Package : DynamicPackageConfig.armeabiV7Package;
        // The zip is saved in the miniLib folder under the app's internal files directory.
        String zipDirPath = new File(AppContext.getApplication().getFilesDir(), "miniLib").getPath();
        UrlDownloader.INSTANCE.createBuilder(AppContext.getApplication(), dynPkg.getSecond())
                .setDirectory(zipDirPath)
                .setMd5(dynPkg.getFirst())
                .setPriority(Priority.NORMAL)
                .start(DynamicPackageConfig.baseUrl + "/" + dynPkg.getSecond(), new DownloadListenerAdapter() {
                    @Override
                    public void onStart() {
                        currentScene.onDownloadStart();
                    }

                    @Override
                    public void onProgress(int progress, int max) {
                        currentScene.onProgress(progress, max);
                    }

                    @Override
                    public void onError(boolean retry, @NonNull String error) {
                        // The scene is told the download failed before the callback receives the
                        // not-loaded state with a download-failure message.
                        currentScene.onDownloadFinished(false);
                        callback.onStateChecked(TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded, "资源下载失败");
                    }

                    @Override
                    public void onComplete(@NonNull File file) {
                        // initMiniLib may delete the zip when loading fails, so the check below
                        // asks the runtime instead of looking at the file.
                        initMiniLib(file.getAbsolutePath());
                        // A package that fails to load is reported, not checked and downloaded again.
                        if (!isDynamicPkgLoaded()) {
                            currentScene.onDownloadFinished(false);
                            callback.onStateChecked(TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded, "动态库资源加载失败");
                            return;
                        }
                        // The auth check goes on only while a scene is visible; otherwise a
                        // successful load never calls the callback.
                        if (currentScene.isShowing()) {
                            preCheckAuthState(callback);
                        }
                        // Success is reported to the scene last, after any auth check has been
                        // started.
                        currentScene.onDownloadFinished(true);
                    }
                });
    }

    /**
     * With true, only the process named after the package passes; with false, names containing
     * ":wxa_container" or the second marker also pass, and in both modes an empty name counts as a
     * match.
     */
    private boolean checkProcess(boolean checkOnlyForeground) {
        String processName = ProcessUtils.getProcessName(getContext());
        if (checkOnlyForeground) {
            return processName.isEmpty() || processName.equals(getContext().getPackageName());
        } else {
            return processName.isEmpty() || processName.equals(getContext().getPackageName()) ||
                    processName.contains(":wxa_container") ||
                    processName.contains("com.tencent.ilink");
        }
    }

    @Override
    public void makeSureInit(Application application) {
        // initialize runs only while applicationContext is unset, and initialize sets it even in
        // processes it rejects, so this never retries the setup.
        if (applicationContext == null) {
            initialize(application);
        }
    }

    private void preCheckAuthState(DynamicPkgCallback callback) {
        DemoAPI demoAPI = DemoAPI.INSTANCE;
        // If the host does not support mini-programs, a toast is shown and the callback is never
        // invoked.
        if (!demoAPI.getWxaApi().isWxaAppSupported()) {
            Toast.makeText(applicationContext, "微信版本过低，请先升级", Toast.LENGTH_SHORT).show();
            return;
        }
        ReporterRegistry.debug(KModule.wx, "prepare", "prepare checkAuthState");
        demoAPI.getWxaApi().checkAuthState(new TdiAuthStateCallback() {
            @Override
            public void onTdiAuthStateChanged(@NonNull TdiAuthState authState, String extraMsg) {
                ReporterRegistry.debug(KModule.wx, "prepare", "onStateChecked, prepare:" + authState + " extraMsg:" + extraMsg);
                switch (authState) {
                    case WechatTdi_Auth_State_OK:
                        // Stores the runtime user ID in the crash report's user data before
                        // calling back.
                        CrashReport.putUserData(getContext(), "tdiUserId", DemoAPI.INSTANCE.getWxaApi().getUserId());
                        if (callback != null) {
                            callback.onStateChecked(authState, extraMsg);
                        }
                        break;
                    case WechatTdi_Auth_State_NoAuth:
                    case WechatTdi_Auth_State_Expired:
                        // NoAuth or Expired triggers an auth request; its result goes to
                        // handleAuthResult, not directly to the callback.
                        demoAPI.getWxaApi().sendAuthRequest(new SendAuth.Req() {
                            {
                                scope = "snsapi_userinfo";
                                state = "" + System.currentTimeMillis();
                                transaction = "" + System.currentTimeMillis();
                            }
                        }, null, (errCode, errMsg) -> handleAuthResult(callback, errCode, errMsg));
                        break;
                    case WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded:
                        // A missing package starts a download, whose listener later reports to
                        // this same callback.
                        downloadWxDynamicPkgAndLoad(callback);
                        break;
                    default:
                        break;
                }
            }

            private void handleAuthResult(DynamicPkgCallback authCallback, TdiAuthErrCode errCode, String errMsg) {
                // Every error code other than OK is reported as NoAuth, which launchWxaApp turns
                // into a scene failure.
                if (errCode == TdiAuthErrCode.WechatTdi_Auth_Err_OK) {
                    // 授权成功，再回调一次preCheckAuthState，来校验最新的状态值
                    preCheckAuthState(authCallback);
                } else {
                    authCallback.onStateChecked(TdiAuthState.WechatTdi_Auth_State_NoAuth, "小程序未授权");
                }
            }
        });
    }

    private void initMiniLib(String zipPath) {
        long startTimestamp = System.currentTimeMillis();
        InitDynamicPkgResult initDynamicPkgResult;
        try {
            // An IOException is mapped to Fail so that it follows the same cleanup path as the
            // other failures.
            initDynamicPkgResult = DemoAPI.INSTANCE.getWxaApi().initDynamicPkg(zipPath);
        } catch (java.io.IOException e) {
            initDynamicPkgResult = InitDynamicPkgResult.Fail;
        }
        // Elapsed wall-clock time in milliseconds, logged for every result.
        long costTimestamp = System.currentTimeMillis() - startTimestamp;
        ReporterRegistry.debug(KModule.wx, "initMiniLib", "initDynamicPkg end:" + zipPath + ", cost:" + costTimestamp + "ms");
        switch (initDynamicPkgResult) {
            case OK:
                ReporterRegistry.debug(KModule.wx, "initMiniLib", "initDynamicPkg onDDXCCompleted");
                break;
            case Fail:
            case FailCheckInvalid:
            // These three failures remove the zip, while FailNotInMainProcess leaves it in place.
            case FailDynamicPkgPathNotExist:
                ReporterRegistry.debug(KModule.wx, "initMiniLib", "initDynamicPkg onDDXCFailed, reason:" + initDynamicPkgResult);
                // 删除无法加载的动态库文件
                File wrongFile = new File(zipPath);
                if (wrongFile.exists()) {
                    wrongFile.delete();
                }
                break;
            case FailNotInMainProcess:
                ReporterRegistry.debug(KModule.wx, "initMiniLib", "initDynamicPkg FailNotInMainProcess");
                break;
            default:
                break;
        }
    }

    @Override
    public void preloadWxaProcessEnv() {
        long startTimestamp = System.currentTimeMillis();
        if (checkProcess(false)) {
            // The timing callback measures from the start of this method until the runtime reports
            // the result.
            DemoAPI.INSTANCE.getWxaApi().notifyResult(1, (PreloadWxaProcessEnvResult preloadWxaProcessEnvResult) -> {
                long costTimestamp = System.currentTimeMillis() - startTimestamp;
                Logger.info("preloadWxaProcessEnv costs:" + costTimestamp + "ms");
            });
        }
    }

    private String addPagePathQuery(String pagePath, String key, String value, boolean overwrite) {
        // An empty path becomes only the query, for example "?lctfrom=app_lct", which already has
        // the key, so the step below adds nothing.
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = "?" + key + "=" + value;
        }
        Uri uri = Uri.parse(pagePath);
        // With overwrite set, the value is appended rather than replaced, so the key can then
        // appear twice.
        if (overwrite || uri.getQueryParameter(key) == null) {
            Uri.Builder builder = Uri.parse(pagePath).buildUpon();
            builder.appendQueryParameter(key, value);
            uri = builder.build();
            pagePath = uri.toString();
        }
        return pagePath;
    }

    private Map<String, Object> addExtraData(Map<String, Object> data, String key, String value, boolean overwrite) {
        // A null map is replaced by a new HashMap, so the result is never null; a map the caller
        // passed in is changed in place.
        if (data == null) {
            data = new HashMap<>();
        }
        if (overwrite || !data.containsKey(key)) {
            data.put(key, value);
        }
        return data;
    }

    @Override
    public void preDownloadWxDynamicPkgAndLoad(DynamicPkgCallback callback) {
        // When the package is already loaded nothing happens, and the callback is never called.
        if (!isDynamicPkgLoaded()) {
            downloadWxDynamicPkgAndLoad(callback);
        }
    }

    @Override
    public boolean isDynamicPkgLoaded() {
        return DemoAPI.INSTANCE.getWxaApi().isDynamicPkgLoaded();
    }

    @Override
    public void closeWxaApp(@NonNull String appId, boolean removeRunning) {
        DemoAPI.INSTANCE.getWxaApi().closeWxaApp(appId, removeRunning);
    }

    /** The runtime's cache under external files "luggage", as the cache screen lists it. */
    @Override
    public List<File> getCacheFiles() {
        // A null or non-directory cache root gives an empty list instead of failing.
        File baseCacheDir = getContext().getApplicationContext().getExternalFilesDir("luggage");
        File[] files = baseCacheDir == null || !baseCacheDir.isDirectory() ? null : baseCacheDir.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<File> cacheFiles = new ArrayList<>();
        for (File f : files) {
            // Skips entries that are not directories.
            if (!f.isDirectory()) {
                continue;
            }
            // The whole videocache, CodeCache and Download folders count as cache, wxanewfiles is
            // searched for tmp_ files, and any other folder is left out.
            switch (f.getName()) {
                case "videocache":
                case "CodeCache":
                case "Download":
                    cacheFiles.add(f);
                    break;
                case "wxanewfiles":
                    getWxanewFilesCaches(cacheFiles, f);
                    break;
                default:
                    break;
            }
        }
        return cacheFiles;
    }

    /** Inside wxanewfiles, at any depth, only files named "tmp_..." count as cache. */
    private void getWxanewFilesCaches(List<File> cacheFiles, File dir) {
        // listFiles returns null on an I/O error or for a non-directory, and that subtree is then
        // skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Each subdirectory is searched depth-first; directories themselves are never
                // added.
                getWxanewFilesCaches(cacheFiles, f);
            } else if (f.getName().startsWith("tmp_")) {
                cacheFiles.add(f);
            }
        }
    }
}

/*
 * ARouter provider contract for WeChat mini program work: launching, closing and preloading
 * programs, combined authorization, on-demand dynamic package download and loading, and cache file
 * listing, with several initialization entry points.
 */
package com.tencent.fennovex.wxmininprogram;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.util.List;
import java.util.Map;

import dynamicpkg.DynamicPkgCallback;
import wxcallback.WxInstallChecker;

public interface IWXMiniProgramService extends IProvider {
    void launchWxaApp(String program_id, int type, String path, Map<String, Object> extMsg, String hasPriKey);

    void makeSureInit(Application application);

    void launchByQRScanCode();

    void sendCombineAuth(IWXAPIEventHandler handler);

    void preloadWxaProcessEnv();

    void closeWxaApp(String program_id, boolean isReset);

    /**
     * The callback receives the download-and-load outcome, and isDynamicPkgLoaded reports the
     * current state synchronously.
     */
    void preDownloadWxDynamicPkgAndLoad(DynamicPkgCallback callback);

    boolean isDynamicPkgLoaded();

    Context getContext();

    /**
     * The overload below also takes the API filter, a flag for initializing the wx API and an
     * install checker.
     */
    void initialize(Context context);

    /** ignoreApis (JSON: class name to method names) is the SDK's privacy API filter. */
    void initialize(Context context, String ignoreApis, boolean initWxaApi, WxInstallChecker mitaTiaChecker);

    List<File> getCacheFiles();
}

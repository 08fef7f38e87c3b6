/*
 * Implements the WebView service over the shared LctWebView object pool and the X5 SDK. Each
 * pool-wide operation walks available slots first, then in-use slots, and logs every view through
 * the cookie logger. freezeAllWebview saves each view's URL in its TagKeys.URL tag and pauses it.
 * restoreAllSavedWebview reloads that saved URL and clears the tag, so a restore only has work to
 * do after a freeze. Pause and resume only read the tag for logging. The X5 methods query QbSdk
 * and log the SDK and TBS versions.
 */
package com.tencent.fortuneplat.webview;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fortuneplat.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.webview.widget.cwebview.LctWebView;
import com.tencent.fortuneplat.webview.x5core.X5CoreManager;
import com.tencent.smtt.sdk.QbSdk;

import router2.ServiceLocator;

import tags.TagKeys;

import view.cache.ViewPool;

import app.common.KReportLogger;

import app.common2.AppContext;

import app.system.ResultCallback;

import logging.Logger3;

import webdata.WebDataManager;

@Route(path = "/webview/service/webview")
public class WebViewService extends BaseService implements IWebViewService {

    private static final String TAG = "WebViewService";

    /**
     * Shared by all pool operations below, which log through its logError call.
     */
    private KReportLogger cookieLogger = new KReportLogger(KModule.webview, "cookie", "Cookie", true);

    @Override
    public void clearAllWebUserData() {
        WebDataManager.clearAll();
    }

    @Override
    public void freezeAllWebview() {
        // The pool lookup can return null, and the operation is then skipped.
        ViewPool<LctWebView> webViewPool = ServiceLocator.get(IObjectPoolService.class).get(LctWebView.class);
        if (webViewPool != null) {
            webViewPool.forEachAvailable((slot) -> {
                cookieLogger.logError("?freeze? AllWebview avaliable: " + slot.getView().hashCode() + " url:" + slot.getView().getUrl());
                // The URL must be saved before pausing, because restoreAllSavedWebview reads it
                // from this tag.
                slot.getView().setTag(TagKeys.URL, slot.getView().getUrl());
                slot.getView().pauseWebView();
            });
            webViewPool.forEachInUse((slot) -> {
                cookieLogger.logError("?freeze? AllWebview inUse: " + slot.getView().hashCode() + " url:" + slot.getView().getUrl());
                slot.getView().setTag(TagKeys.URL, slot.getView().getUrl());
                slot.getView().pauseWebView();
            });
        }
    }

    @Override
    public void initialize(Context context, ResultCallback callback) {
        // Passes the context, the value 2 and the callback straight through to X5CoreManager.
        X5CoreManager.INSTANCE.init(context, 2, callback);
    }

    @Override
    public boolean isX5() {
        // The result comes only from isX5Core; the TBS version is read just for the log line.
        boolean bX5Core = QbSdk.isX5Core();
        int i = QbSdk.getTbsVersion(AppContext.getApplication());
        Logger3.info("WebViewService isX5Core:" + bX5Core + ", SDKVer:" + QbSdk.getTbsSdkVersion() + ", TbsVer:" + i);
        return bX5Core;
    }

    @Override
    public boolean isX5Installed() {
        int i = QbSdk.getTbsVersion(AppContext.getApplication());
        // Installed means getTbsVersion returned a positive number; 0 or less gives false.
        boolean bX5Ver = (i > 0);
        Logger3.info("WebViewService isX5Core:" + bX5Ver + ", SDKVer:" + QbSdk.getTbsSdkVersion() + ", TbsVer:" + i);
        return bX5Ver;
    }

    @Override
    public void pauseAllWebView() {
        ViewPool<LctWebView> webViewPool = ServiceLocator.get(IObjectPoolService.class).get(LctWebView.class);
        if (webViewPool != null) {
            webViewPool.forEachAvailable((slot) -> {
                // The tag is only read for the log, so pausing saves nothing for a later restore.
                Object url = slot.getView().getTag(TagKeys.URL);
                cookieLogger.logError("!pause! AllWebview avaliable: " + slot.getView().hashCode() + " url:" + url);
                slot.getView().pauseWebView();
            });
            webViewPool.forEachInUse((slot) -> {
                Object url = slot.getView().getTag(TagKeys.URL);
                cookieLogger.logError("!pause! AllWebview inUse: " + slot.getView().hashCode() + " url:" + url);
                slot.getView().pauseWebView();
            });
        }
    }

    @Override
    public void report() {

    }

    @Override
    public void restoreAllSavedWebview() {
        ViewPool<LctWebView> webViewPool = ServiceLocator.get(IObjectPoolService.class).get(LctWebView.class);
        if (webViewPool != null) {
            webViewPool.forEachAvailable((slot) -> {
                Object url = slot.getView().getTag(TagKeys.URL);
                cookieLogger.logError("!restore! AllWebview avaliable: " + slot.getView().hashCode() + " url:" + url);
                // Only a String tag triggers a reload. The tag is cleared either way, so a second
                // restore reloads nothing until the next freeze.
                if (url instanceof String) {
                    slot.getView().loadUrl((String) url);
                }
                slot.getView().setTag(TagKeys.URL, null);
            });
            webViewPool.forEachInUse((slot) -> {
                Object url = slot.getView().getTag(TagKeys.URL);
                cookieLogger.logError("!restore! AllWebview inUse: " + slot.getView().hashCode() + " url:" + url);
                if (url instanceof String) {
                    slot.getView().loadUrl((String) url);
                }
                slot.getView().setTag(TagKeys.URL, null);
            });
        }
    }

    @Override
    public void resumeAllWebView() {
        ViewPool<LctWebView> webViewPool = ServiceLocator.get(IObjectPoolService.class).get(LctWebView.class);
        if (webViewPool != null) {
            webViewPool.forEachAvailable((slot) -> {
                // Resume neither reloads the page nor clears the saved tag.
                Object url = slot.getView().getTag(TagKeys.URL);
                cookieLogger.logError("!resume! AllWebview avaliable: " + slot.getView().hashCode() + " url:" + url);
                slot.getView().resumeWebView();
            });
            webViewPool.forEachInUse((slot) -> {
                Object url = slot.getView().getTag(TagKeys.URL);
                cookieLogger.logError("!resume! AllWebview inUse: " + slot.getView().hashCode() + " url:" + url);
                slot.getView().resumeWebView();
            });
        }
    }
}

/*
 * Controls the web engine and the pooled ConfigedWebView instances. Initialisation is handed to
 * X5CoreManager, and checkCookieEqual compares the X5 and system cookie stores with the login
 * info. refreshLctCookie places a cookie reset between freezeAllWebview and
 * restoreAllSavedWebview, which share the SAVED_URL view tag: freeze stores each view's current
 * URL and pauses the view, and restore reloads that URL and clears the tag. Every pool walk covers
 * both the available and the in-use slots, and it does nothing when the object pool service
 * returns no pool for ConfigedWebView.
 */
package com.tencent.fennovex.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.webview.cookie.CookieAdapter;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;
import com.tencent.fortuneplat.webview.x5core.X5CoreManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

import account.LoginInfoHolder;

import router.Router;

import util2.ActivityUtil;

import view.cache.ViewPool;

import reporter.ReporterRegistry;

import app.hostconfig.HostConfigManager;

import app.config.ConfigCenter;

import log.Logger;

import app.common.KReportLogger;

import tags.WebViewTags;


@Route(path = "/webview/service/webview")
public class WebViewService extends BaseService implements IWebViewService {

    private static final String TAG = "WebViewService";

    /**
     * Logs every pool walk at error level, with each view's hash and URL, so one view can be
     * followed across pause, freeze and restore.
     */
    private KReportLogger cookieLogger = new KReportLogger(KModule.webview, "cookie", "TraceCookie", true);

    @Override
    public void initialize(Context context) {
        // Starts the same core initialisation with no callback to receive the result.
        initialize(context, null);
    }

    @Override
    public void initialize(Context context, app.system.ResultCallback<Boolean> callback) {
        X5CoreManager.INSTANCE.init(context, 2, callback);
    }

    @Override
    public void report() {
    }

    @Override
    public boolean isX5() {
        // Logs the core kind and the SDK version on every call.
        boolean b = QbSdk.isX5Core();
        Logger.info(TAG + " isX5:" + b + ", ver:" + QbSdk.getTbsSdkVersion());
        return b;
    }

    @Override
    public void openSetting(int i) {

    }

    /**
     * True when both cookie stores and the login map are empty, or when the two stores return the
     * same string whose "k=v" pairs match the login map one for one. Example: "uid=7;
     * login_expire=100" with a two-entry map whose uid is 7 passes the uid check and then fails
     * once the current time in seconds is past 100. When both stores return null but the map is
     * not empty, cookie.split throws, the exception is caught and the result is false.
     */
    @Override
    public boolean checkCookieEqual() {
        try {
            Map account = LoginInfoHolder.getLoginInfo().getInfoMap();
            String cookie = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie("www.portal.example");
            String result = android.webkit.CookieManager.getInstance().getCookie("www.portal.example");
            if (cookie == null && result == null && account.isEmpty()) {
                return true;
            }
            if (TextUtils.equals(cookie, result)) {
                String[] cookies = cookie.split(";");
                // Each map entry must have exactly one cookie pair, so any extra or missing pair
                // makes the result false.
                if (cookies.length != account.size()) {
                    return false;
                }
                for (String c : cookies) {
                    String[] kv = c.split("=");
                    // A value that itself contains "=" splits into more than two parts and makes
                    // the result false.
                    if (kv.length != 2) {
                        return false;
                    }
                    if (TextUtils.equals("login_expire", kv[0].trim())) {
                        // An unparsable expiry gives 0, so it always counts as expired.
                        long time = ActivityUtil.toLong(kv[1].trim(), 0L);
                        long now = System.currentTimeMillis() / 1000;
                        if (now > time) {
                            return false;
                        }
                    } else {
                        // A key missing from the map turns into "null" through the string
                        // concatenation, so it fails unless the cookie value is the text "null".
                        if (!TextUtils.equals(account.get(kv[0].trim()) + "", kv[1].trim())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    @Override
    public void pauseAllWebView() {
        ViewPool pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        if (pool != null) {
            pool.forEachAvailable(slot -> {
                ConfigedWebView item = (ConfigedWebView) slot.getView();
                // Pausing only reads the saved URL for the log and leaves the tag in place.
                Object tag = item.getTag(WebViewTags.SAVED_URL);
                cookieLogger.logError("!pause! AllWebview avaliable: " + item.hashCode() + " url:" + tag);
                item.pauseWebView();
            });
            pool.forEachInUse(slot -> {
                ConfigedWebView item = (ConfigedWebView) slot.getView();
                Object tag = item.getTag(WebViewTags.SAVED_URL);
                cookieLogger.logError("!pause! AllWebview inUse: " + item.hashCode() + " url:" + tag);
                item.pauseWebView();
            });
        }
    }

    @Override
    public void resumeAllWebView() {
        ViewPool pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        if (pool != null) {

            pool.forEachAvailable(slot -> {
                ConfigedWebView item = (ConfigedWebView) slot.getView();
                Object tag = item.getTag(WebViewTags.SAVED_URL);
                cookieLogger.logError("!resume! AllWebview avaliable: " + item.hashCode() + " url:" + tag);
                item.resumeWebView();
            });
            pool.forEachInUse(slot -> {
                ConfigedWebView item = (ConfigedWebView) slot.getView();
                Object tag = item.getTag(WebViewTags.SAVED_URL);
                cookieLogger.logError("!resume! AllWebview inUse: " + item.hashCode() + " url:" + tag);
                item.resumeWebView();
            });
        }
    }

    /**
     * Freezing first stores every view's URL and pauses the view before its cookies change.
     * Restoring sits outside the try, so saved pages reload even when the cookie work throws.
     */
    @Override
    public void refreshLctCookie(boolean enforce) {
        //保存webview的url
        freezeAllWebview();
        try {
            String currentHostMd5 = HostConfigManager.INSTANCE.getConfigMd5();
            // Cookies are cleared only when forced or when the host config digest differs from the
            // stored one. The new digest is stored after clearing, so a later call with the same
            // config only syncs.
            if (enforce || !TextUtils.equals(currentHostMd5, ConfigCenter.Companion.getInstance().getString("host_condif_md5", ""))) {
                CookieAdapter.removeAllCookieSync();
                ConfigCenter.Companion.getInstance().putString("host_condif_md5", currentHostMd5);
            }
            // Runs whether or not the cookies were cleared.
            CookieAdapter.syncCookie2CookieManager();
        } catch (Exception e) {
            e.printStackTrace();
            ReporterRegistry.info(KModule.webview, "cookies", e.toString());
        }
        //恢复webview的url
        restoreAllSavedWebview();
    }

    @Override
    public void clearAllWebUserData() {
        webdata.WebDataManager.clearAll();
    }

    @Override
    public void freezeAllWebview() {
        ViewPool pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        if (pool != null) {
            pool.forEachAvailable(slot -> {
                ConfigedWebView item = (ConfigedWebView) slot.getView();
                cookieLogger.logError("?freeze? AllWebview avaliable: " + item.hashCode() + " url:" + item.getUrl());
                // Overwrites any URL saved earlier, so calling this twice keeps the latest URL.
                item.setTag(WebViewTags.SAVED_URL, item.getUrl());
                item.pauseWebView();
            });
            pool.forEachInUse(slot -> {
                ConfigedWebView item = (ConfigedWebView) slot.getView();
                cookieLogger.logError("?freeze? AllWebview inUse: " + item.hashCode() + " url:" + item.getUrl());
                item.setTag(WebViewTags.SAVED_URL, item.getUrl());
                item.pauseWebView();
            });
        }
    }

    @Override
    public void restoreAllSavedWebview() {
        ViewPool pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        if (pool != null) {
            pool.forEachAvailable(slot -> {
                ConfigedWebView item = (ConfigedWebView) slot.getView();
                Object tag = item.getTag(WebViewTags.SAVED_URL);
                cookieLogger.logError("!restore! AllWebview avaliable: " + item.hashCode() + " url:" + tag);
                // Only a saved String is reloaded, so a view that was never frozen keeps its page.
                // The tag is then cleared, so a second restore reloads nothing.
                if (tag instanceof String) {
                    item.loadUrl((String) tag);
                }
                item.setTag(WebViewTags.SAVED_URL, null);
            });
            pool.forEachInUse(slot -> {
                ConfigedWebView item = (ConfigedWebView) slot.getView();
                Object tag = item.getTag(WebViewTags.SAVED_URL);
                cookieLogger.logError("!restore! AllWebview inUse: " + item.hashCode() + " url:" + tag);
                if (tag instanceof String) {
                    item.loadUrl((String) tag);
                }
                item.setTag(WebViewTags.SAVED_URL, null);
            });
        }
    }

}

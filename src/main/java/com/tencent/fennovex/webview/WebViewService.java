package com.tencent.fennovex.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

import account.LoginInfoHolder;

import router.Router;

import util2.ActivityUtil;

import objectpool.ObjectPool;

import app.cookie.ReportHelper;

import reporter.ReporterRegistry;

import x5sdk.X5SdkInitializer;

import app.config.ConfigCenter;

import log.Logger;

import cookielog.CookieLogger;

import tags.WebViewTags;

import hostconfig.HostConfigMd5;

@Route(path = "/webview/service/webview")
public class WebViewService extends BaseService implements IWebViewService {

    private static final String TAG = "WebViewService";

    private CookieLogger cookieLogger = new CookieLogger(KModule.webview, "cookie", "TraceCookie", true);

    @Override
    public void initialize(Context context) {
        X5SdkInitializer.instance.initX5Sdk(context);
    }

    @Override
    public void report() {
    }

    @Override
    public boolean isX5() {
        boolean b = QbSdk.isX5Core();
        Logger.info("$TAG isX5:" + b + ", ver:" + QbSdk.getTbsSdkVersion());
        return b;
    }

    @Override
    public void openSetting(int i) {

    }

    /**
     * True when the stored and synced cookies match and every name=value pair agrees with the
     * login info map, or when there are no cookies and no login info. Any exception yields false.
     */
    @Override
    public boolean checkCookieEqual() {
        try {
            Map account = LoginInfoHolder.getLoginInfo().isLoggedIn();
            String cookie = ReportHelper.getCookie("www.portal.example");
            String result = ReportHelper.getSyncedCookie("www.portal.example");
            if (cookie == null && result == null && account.isEmpty()) {
                return true;
            }
            if (TextUtils.equals(cookie, result)) {
                String[] cookies = cookie.split(";");
                // The pair count must equal the login map size, so an extra or missing cookie
                // fails the check.
                if (cookies.length != account.size()) {
                    return false;
                }
                for (String c : cookies) {
                    String[] kv = c.split("=");
                    // A value that itself contains "=" splits into more than two parts and fails
                    // the check.
                    if (kv.length != 2) {
                        return false;
                    }
                    if (TextUtils.equals("login_expire", kv[0].trim())) {
                        long time = ActivityUtil.toLong(kv[1].trim(), 0L);
                        // login_expire is in epoch seconds, so the current time is divided down
                        // from milliseconds.
                        long now = System.currentTimeMillis() / 1000;
                        if (now > time) {
                            return false;
                        }
                    } else {
                        // Map values are compared as strings; a name missing from the map compares
                        // as the text "null".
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
        ObjectPool<ConfigedWebView> pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        if (pool != null) {
            // Both idle and in-use pooled instances are paused, so pooled pages stop too.
            pool.forEachAvailable(item -> {
                Object tag = item.getValue().getTag(WebViewTags.SAVED_URL);
                cookieLogger.log("!pause! AllWebview avaliable: " + item.getValue().hashCode() + " url:" + tag, "TraceCookie");
                item.getValue().pauseWebView();
            });
            pool.forEachInUse(item -> {
                Object tag = item.getValue().getTag(WebViewTags.SAVED_URL);
                cookieLogger.log("!pause! AllWebview inUse: " + item.getValue().hashCode() + " url:" + tag, "TraceCookie");
                item.getValue().pauseWebView();
            });
        }
    }

    @Override
    public void resumeAllWebView() {
        ObjectPool<ConfigedWebView> pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        if (pool != null) {

            pool.forEachAvailable(item -> {
                Object tag = item.getValue().getTag(WebViewTags.SAVED_URL);
                cookieLogger.log("!resume! AllWebview avaliable: " + item.getValue().hashCode() + " url:" + tag, "TraceCookie");
                item.getValue().resumeWebView();
            });
            pool.forEachInUse(item -> {
                Object tag = item.getValue().getTag(WebViewTags.SAVED_URL);
                cookieLogger.log("!resume! AllWebview inUse: " + item.getValue().hashCode() + " url:" + tag, "TraceCookie");
                item.getValue().resumeWebView();
            });
        }
    }

    @Override
    public void refreshLctCookie(boolean enforce) {
        //保存webview的url
        freezeAllWebview();
        try {
            String currentHostMd5 = HostConfigMd5.current();
            // Cookies are cleared only when forced or when the host config digest differs from the
            // stored one. The new digest is then saved so the next call skips clearing. Syncing
            // always runs.
            if (enforce || !TextUtils.equals(currentHostMd5, ConfigCenter.Companion.getInstance().getString("host_condif_md5", ""))) {
                ReportHelper.clearCookies();
                ConfigCenter.Companion.getInstance().putString("host_condif_md5", currentHostMd5);
            }
            ReportHelper.syncCookies();
        } catch (Exception e) {
            e.printStackTrace();
            ReporterRegistry.info(KModule.webview, "cookies", e.toString());
        }
        //恢复webview的url
        restoreAllSavedWebview();
    }

    @Override
    public void freezeAllWebview() {
        ObjectPool<ConfigedWebView> pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        if (pool != null) {
            pool.forEachAvailable(item -> {
                cookieLogger.log("?freeze? AllWebview avaliable: " + item.getValue().hashCode() + " url:" + item.getValue().getUrl(), "TraceCookie");
                // The current URL is saved as a tag before pausing; restoreAllSavedWebview reads
                // it back and clears it.
                item.getValue().setTag(WebViewTags.SAVED_URL, item.getValue().getUrl());
                item.getValue().pauseWebView();
            });
            pool.forEachInUse(item -> {
                cookieLogger.log("?freeze? AllWebview inUse: " + item.getValue().hashCode() + " url:" + item.getValue().getUrl(), "TraceCookie");
                item.getValue().setTag(WebViewTags.SAVED_URL, item.getValue().getUrl());
                item.getValue().pauseWebView();
            });
        }
    }

    @Override
    public void restoreAllSavedWebview() {
        ObjectPool<ConfigedWebView> pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        if (pool != null) {
            pool.forEachAvailable(item -> {
                Object tag = item.getValue().getTag(WebViewTags.SAVED_URL);
                cookieLogger.log("!restore! AllWebview avaliable: " + item.getValue().hashCode() + " url:" + tag, "TraceCookie");
                // Only instances holding a saved String URL reload. The tag is cleared in every
                // case, so a second restore loads nothing.
                if (tag instanceof String) {
                    item.getValue().loadUrl((String) tag);
                }
                item.getValue().setTag(WebViewTags.SAVED_URL, null);
            });
            pool.forEachInUse(item -> {
                Object tag = item.getValue().getTag(WebViewTags.SAVED_URL);
                cookieLogger.log("!restore! AllWebview inUse: " + item.getValue().hashCode() + " url:" + tag, "TraceCookie");
                if (tag instanceof String) {
                    item.getValue().loadUrl((String) tag);
                }
                item.getValue().setTag(WebViewTags.SAVED_URL, null);
            });
        }
    }

}

package com.tencent.fennovex.webview;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.system.ResultCallback;

public interface IWebViewService extends IProvider {

    void initialize(Context application);

    /** The callback gets the web core's init result; its data tells whether X5 is the core. */
    void initialize(Context application, ResultCallback<Boolean> callback);

    void report();

    boolean isX5();

    void openSetting(int i);

    boolean checkCookieEqual();

    void pauseAllWebView();

    void resumeAllWebView();

    /**
     * When enforce is true, stored cookies are cleared before syncing even if the host config is
     * unchanged.
     */
    void refreshLctCookie(boolean enforce);

    void freezeAllWebview();

    void restoreAllSavedWebview();

    /** Clears the web views' user data (cookies, web storage, databases, permissions) on logout or account switch. */
    void clearAllWebUserData();
}

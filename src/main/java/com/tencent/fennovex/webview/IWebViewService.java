package com.tencent.fennovex.webview;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWebViewService extends IProvider {

    void initialize(Context application);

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
}

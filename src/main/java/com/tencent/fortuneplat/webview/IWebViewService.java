/*
 * Contract for a routed service that initializes the web engine, reports X5 core use and
 * installation, clears web data, and pauses, resumes, freezes or restores pooled WebViews.
 */
package com.tencent.fortuneplat.webview;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.system.ResultCallback;

public interface IWebViewService extends IProvider {
    void initialize(Context context, ResultCallback callback);

    boolean isX5();

    boolean isX5Installed();

    void clearAllWebUserData();

    void pauseAllWebView();

    void resumeAllWebView();

    void freezeAllWebview();

    void restoreAllSavedWebview();

    void report();
}

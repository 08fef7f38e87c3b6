/*
 * Prepares WebView for the current process on the main thread. It gives non-default processes
 * their own data directory, refreshes the cookie when the WebView service reports a mismatch, and
 * then initialises that service.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.webview.IWebViewService;

import router2.ServiceLocator;

import log.Logger2;

import taskconfig.TaskProcess;

import app.ProcessHelper;

@TaskProcess(process = "")
public class WebViewTask extends BaseTask {
    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        // 非默认进程使用独立的 WebView 数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, processes may not share one WebView data directory, and the
            // suffix must be set before the process first uses WebView, so it comes ahead of the
            // cookie and service calls. The default process, whose name equals the package name,
            // keeps the unsuffixed directory.
            String processName = ProcessHelper.getProcessName(context);
            if (!context.getPackageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }

        if (!ServiceLocator.get(IWebViewService.class).checkCookieEqual()) {
            Logger2.info("(WebViewTask) checkCookieEqual false, do refreshLctCookie");
            ServiceLocator.get(IWebViewService.class).refreshLctCookie(true);
        } else {
            Logger2.info("(WebViewTask) checkCookieEqual true, skip refreshLctCookie");
        }
        ServiceLocator.get(IWebViewService.class).initialize(context);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public String getTaskName() {
        return "WebViewTask";
    }

    private static final String TAG = "WebViewTask";
}

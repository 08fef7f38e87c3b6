/*
 * Startup task that prepares WebView use in this order: a per-process data directory on Android P
 * and later, service initialisation, a pooled ConfigedWebView, then a cookie refresh.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.webview.IWebViewService;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;

import core.boot.task.annotation.TaskProcess;
import app.process.ProcessUtils;
import router2.ServiceLocator;

@TaskProcess(process = "")
public class WebViewTask extends BaseTask {
    private static final String TAG = "WebViewTask";

    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils.getCurrentProcessName(context);
            // From Android P a WebView data directory cannot be shared between processes, so every
            // process not named after the package gets its own suffix.
            if (!context.getPackageName().equals(processName)) {
                // The suffix has to be set before any WebView is created in this process, which is
                // why it comes before the service and pool calls.
                WebView.setDataDirectorySuffix(processName);
            }
        }

        ServiceLocator.getService(IWebViewService.class).initialize(context);
        ServiceLocator.getService(IObjectPoolService.class).create(ConfigedWebView.class);
        ServiceLocator.getService(IWebViewService.class).refreshLctCookie();
        return null;
    }
}

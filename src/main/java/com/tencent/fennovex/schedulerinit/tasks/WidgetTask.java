/*
 * A startup task that initialises the playback manager and the live service, then registers an
 * object pool for ConfigedWebView with a disposal callback.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennovex.live_impl.ILiveService;
import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;
import com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.musiccontrol.PlaybackManager;

import router2.ServiceLocator;

import taskconfig.TaskProcess;

@TaskProcess(process = "")
public class WidgetTask extends BaseTask {
    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        PlaybackManager.instance.init();

        ServiceLocator.get(ILiveService.class).initialize();

        // Pool teardown: a blank page is loaded first to drop the current content, and child views
        // are removed before destroy releases the WebView.
        ServiceLocator.get(IObjectPoolService.class).create(ConfigedWebView.class, view -> {
            // 销毁对象池中的 WebView
            view.loadUrl("about:blank");
            view.removeAllViews();
            view.destroy();
        });
        return null;
    }

    @Override
    public String getTaskName() {
        return "WidgetTask";
    }
}

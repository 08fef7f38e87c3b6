/*
 * Service that, once initialized, watches login changes and reloads every pooled ConfigedWebView,
 * both idle and in use. Each login callback posts the reload to the main looper, because WebView
 * instances must be driven from the main thread. The pool is looked up afresh on every reload, so
 * webviews pooled after initialize are covered too.
 */
package com.tencent.fennovex.schedulerevent_impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.business.helper.KAppUtils;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;

import router2.ServiceLocator;

import view.cache.ViewPool;

@Route(path = "/schedulerevent/service/schedulerevent")
public class SchedulerEventService extends BaseService implements ISchedulerEventService {


    @Override
    public void initialize() {
        KAppUtils.registerLoginObserver(this, (state) -> {
            new Handler(Looper.getMainLooper()).post(this ::refreshWebViewPool);
            return false;
        });
    }

    private void refreshWebViewPool() {
        IObjectPoolService objectPool = ServiceLocator.get(IObjectPoolService.class);
        ViewPool objectPool1 = objectPool.get(ConfigedWebView.class);
        // A null pool means no ConfigedWebView pool exists, so there is nothing to reload.
        if (objectPool1 != null) {
            objectPool1.forEachAvailable(pe -> ((ConfigedWebView) pe.getView()).reload());
            objectPool1.forEachInUse(pe -> ((ConfigedWebView) pe.getView()).reload());
        }
    }
}

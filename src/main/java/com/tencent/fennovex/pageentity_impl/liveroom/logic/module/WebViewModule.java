/*
 * A live-room module that holds a pooled ConfigedWebView and the web view client it was built
 * with, logs each visibility change, and on destroy returns the view to the object pool and drops
 * its reference.
 */
package com.tencent.fennovex.pageentity_impl.liveroom.logic.module;

import webclient.BaseWebViewClient;

import com.fennovex.live_impl.room.BaseRoomModule;
import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;

import log.Logger;

import router.Router;

public final class WebViewModule extends BaseRoomModule {

    private ConfigedWebView webView;
    private BaseWebViewClient webViewClient;

    public WebViewModule(int i, BaseWebViewClient baseWebViewClient) {
        super(i);
        this.webViewClient = baseWebViewClient;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setActive(boolean z) {
        super.setActive(z);
        // Logs hash code 0 when no web view is held, so the line never dereferences null.
        Logger.info("Robin WebViewModule onFragmentVisibleChanged isVisibleToUser:" + z + " moduleIndex:" + this.index + " hashCode:" + (this.webView != null ? this.webView.hashCode() : 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling runs before the field is cleared because the pool is handed the current
        // reference; the log below then still shows its hash code.
        Router.getService(IObjectPoolService.class).get(ConfigedWebView.class).recycle(webView, false);
        Logger.info("Robin WebViewModule onDestroy moduleIndex:" + this.index + " hashCode:" + (this.webView != null ? this.webView.hashCode() : 0));
        webView = null;
    }
}

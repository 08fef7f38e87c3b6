package com.tencent.fennovex.pageentity_impl.liveroom.logic.module

import app.webview.client.WebViewClientAdapter
import com.fennovex.live_impl.room.BaseRoomModule
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import logging.LogUtil
import router2.ServiceLocator

class WebViewModule(moduleType: Int, customWebViewClient: WebViewClientAdapter?) :
    BaseRoomModule(moduleType) {

    //webview
    private var webView: LctWebView? = null
    private var webViewClient: WebViewClientAdapter? = customWebViewClient

    override fun setInactive(isVisibleToUser: Boolean) {
        super.setInactive(isVisibleToUser)
        LogUtil.debug("WebViewModule onFragmentVisibleChanged isVisibleToUser:$isVisibleToUser moduleIndex:$moduleType hashCode:${webView?.hashCode() ?: 0}")
    }

    override fun onPlayOver() {
        super.onPlayOver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands the WebView back to the object pool for reuse; if no pool for LctWebView is
        // returned, or the page never made its WebView, the safe calls skip recycling.
        webView?.let {
            ServiceLocator.getService(IObjectPoolService::class.java).get(
                LctWebView::class.java
            )?.recycleView(it, false)
        }
        LogUtil.debug("WebViewModule onDestroy moduleIndex:$moduleType hashCode:${webView?.hashCode() ?: 0}")
        // Cleared after logging so the log records the hash of the recycled view.
        webView = null
    }
}

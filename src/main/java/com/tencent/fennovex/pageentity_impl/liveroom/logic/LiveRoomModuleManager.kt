/*
 * Sets up the live room for this page: it reports room mode 1 with live disabled, and setup adds
 * an audio/video module plus a WebView module on top, passing on the optional WebView client.
 */
package com.tencent.fennovex.pageentity_impl.liveroom.logic

import app.webview.client.WebViewClientAdapter
import com.fennovex.live_impl.room.RoomModuleManager
import com.tencent.fennovex.pageentity_impl.liveroom.logic.module.AVModule
import com.tencent.fennovex.pageentity_impl.liveroom.logic.module.WebViewModule

class LiveRoomModuleManager(
    private var webViewClient: WebViewClientAdapter? = null
) : RoomModuleManager() {
    override fun getRoomMode(): Int {
        return 1
    }

    override fun isLiveEnabled(): Boolean {
        return false
    }
    override fun setup(moduleType: Int) {
        addModule(AVModule(moduleType))//添加音视频模块
        addTopModule(WebViewModule(moduleType, webViewClient))//添加WebView模块
    }

}

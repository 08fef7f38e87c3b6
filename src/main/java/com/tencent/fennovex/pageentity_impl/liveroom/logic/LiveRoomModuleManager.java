/*
 * Sets up the modules of a live room: setupModules adds an AVModule on its own and puts a
 * WebViewModule into a group, both built with the index it is passed; the web view client given to
 * the constructor is kept only to hand to that WebViewModule.
 */
package com.tencent.fennovex.pageentity_impl.liveroom.logic;

import webclient.BaseWebViewClient;

import com.fennovex.live_impl.room.RoomModuleManager;
import com.tencent.fennovex.pageentity_impl.liveroom.logic.module.AVModule;
import com.tencent.fennovex.pageentity_impl.liveroom.logic.module.WebViewModule;

public final class LiveRoomModuleManager extends RoomModuleManager {
    private BaseWebViewClient webViewClient;

    public LiveRoomModuleManager(BaseWebViewClient baseWebViewClient) {
        this.webViewClient = baseWebViewClient;
    }

    @Override
    protected int getIndex() {
        return 1;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    protected void setupModules(int index) {
        addModule(new AVModule(index));
        addModuleToGroup(new WebViewModule(index, webViewClient));
    }
}

/*
 * Loads a native runtime library when the class loads and subscribes to PluginEvent on each show.
 * The first event in the process starts bundle batch downloads and a WX dynamic package
 * pre-download, then sets a static flag so later events skip that work.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import android.content.Context;

import com.tencent.fennovex.hippymanager.MapJsonManager;
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService;
import com.tencent.luggage.wxaapi.TdiAuthState;
import event.PluginEvent;
import log.Logger;
import app.widget.page.WidgetPage;
import app.event.BaseEventHandler;
import router.Router;

public class MiniProgramPlugin extends BaseEventHandler {
    /**
     * Static, so it is shared by all instances; it is set once the downloads have been started,
     * not when they finish.
     */
    private static boolean initialized = false;

    static {
        try {
            // A load failure is logged and swallowed, so the class still initialises.
            System.loadLibrary("wxaopenruntimejni");
        } catch (Exception | UnsatisfiedLinkError exception) {
            Logger.error("exception: " + exception.getMessage());
        }
    }

    public MiniProgramPlugin(Context context, WidgetPage page) {
        super(page);
    }

    @Override
    public void onEvent2(Object event) {
        super.onEvent2(event);
        Logger.info("mini program onPluginEvent enter...");
        if (!initialized) {
            MapJsonManager.INSTANCE.batchDownloadBundles();
            IWXMiniProgramService wxService = Router.getService(IWXMiniProgramService.class);
            wxService.preDownloadWxDynamicPkgAndLoad((state, msg) -> {
                logDownloadResult(state, msg);
            });
            initialized = true;
        }
    }

    /**
     * Only the state is written to the log.
     */
    private static void logDownloadResult(TdiAuthState state, String msg) {
        Logger.debug("downloadWxDynamicPkgAndLoad: " + state );
    }

    @Override
    public void onShow() {
        super.onShow();
        subscribe(PluginEvent.class, false);
    }
}

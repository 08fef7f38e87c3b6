/*
 * ARouter-routed implementation of IWXBaseService that lazily creates and registers a single
 * IWXAPI from the service's context. The first successful getApi call also registers a receiver
 * that re-registers the app whenever WeChat broadcasts its refresh action. Every public method
 * goes through getApi. While no context is available, getApi returns null, and the methods log the
 * problem and then return -1 or false, or hand the fallback checker a message. init triggers API
 * creation; initialize only stores the checker.
 */
package com.tencent.fennovex.wxbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import wxcallback.WxInstallChecker;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import logging.Logger3;

@Route(path = "/wxbase/service/wxbase")
public class WXBaseService extends BaseService implements IWXBaseService {
    private final Object apiLock = new Object();
    private IWXAPI api;
    private WxInstallChecker wxNoAvailableCallback;


    /**
     * This receiver is registered only inside getApi after the API has been created, so onReceive
     * normally finds an existing API and repeats registerApp after WeChat refreshes.
     */
    private final BroadcastReceiver wxAppRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IWXAPI api = getApi();
            if (api != null) {
                api.registerApp("WX_APP_ID_PLACEHOLDER");
            }
        }
    };

    private IWXAPI getApi() {
        if (api == null) {
            synchronized (apiLock) {
                Context context = this.getContext();
                // The null check is repeated inside the lock so a thread that waited on the lock
                // does not create a second API. With no context yet, nothing is created and the
                // next call tries again.
                if (api == null && context != null) {
                    api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true);
                    api.registerApp("WX_APP_ID_PLACEHOLDER");
                    // RECEIVER_EXPORTED exists from API 33 (TIRAMISU) and lets a broadcast sent by
                    // another app reach this receiver; older versions use the call without flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(wxAppRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED);
                    } else {
                        context.registerReceiver(wxAppRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
                    }
                }
            }
        }
        return api;
    }

    @Override
    public int getWXAppSupportAPI() {
        IWXAPI api = getApi();
        if (api == null) {
            Logger3.error("getWXAppSupportAPI: api is not initialized");
            return -1;
        }
        return api.getWXAppSupportAPI();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        getApi();
    }

    @Override
    public void initialize(Context context, WxInstallChecker callback) {
        // This only stores the checker that sendReq calls; until it runs, sendReq failures are
        // just logged or passed over.
        wxNoAvailableCallback = callback;
    }

    @Override
    public boolean isWxAppInstalled() {
        IWXAPI api = getApi();
        if (api != null) {
            return api.isWXAppInstalled();
        } else {
            Logger3.error("isWxAppInstalled: api is not initialized");
            return false;
        }
    }

    @Override
    public void sendReq(BaseReq req) {
        IWXAPI api = getApi();
        if (api == null) {
            Logger3.error("sendReq: api is not initialized");
            if (wxNoAvailableCallback != null) {
                // The fallback gets a message naming the request class; for example, SendAuth.Req
                // reports "Req", since getSimpleName drops the outer class.
                wxNoAvailableCallback.check("sendReq: api not initialized, " + req.getClass().getSimpleName());
            }
            return;
        }

        // A false result from the SDK's sendReq also triggers the fallback, again with the
        // request's class name in the message.
        if (!api.sendReq(req)) {
            if (wxNoAvailableCallback != null) {
                wxNoAvailableCallback.check("sendReq: " + req.getClass().getSimpleName());
            }
        }
    }
}

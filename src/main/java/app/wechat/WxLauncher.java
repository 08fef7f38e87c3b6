/*
 * Opens WeChat customer-service chats and launches WeChat mini programs through the open SDK API.
 * openCustomerService answers its callback synchronously with a locally built response, either
 * success or -1 depending on the API level the installed WeChat supports. launchMiniProgram sends
 * its request and registers a callback in PageRegistry.callbacks, keyed by the mini program's user
 * name.
 */
package app.wechat;

import android.content.Context;

import cache.PageRegistry;
import com.tencent.fortuneplat.wxbase.callback.IWXCallback;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLauncher {
    public void openCustomerService(Context c, String corpId, String url, IWXCallback cb) {
        IWXAPI api = WXAPIFactory.createWXAPI(c, "YOUR_WECHAT_APP_ID");
        BaseResp resp = new WXOpenCustomerServiceChat.Resp();
        // The request is sent only when WeChat's reported support level reaches this threshold;
        // below it, nothing is sent and the callback gets errCode -1 with an error text.
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
            api.sendReq(req);
            resp.errCode = 0;
            // Here errCode 0 means the request was handed to the API, not that the chat opened. cb
            // is called without a null check on both branches, so it must be non-null.
            cb.onResp(resp);
        } else {
            resp.errCode = -1;
            resp.errStr = "\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u62c9\u8d77\u5ba2\u670d\u4f1a\u8bdd";
            cb.onResp(resp);
        }
    }

    public void launchMiniProgram(Context c, String user_name, String path, String extdata, IWXCallback cb) {
        IWXAPI api = WXAPIFactory.createWXAPI(c, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user_name;
        req.path = path;
        req.extData = extdata; // 拉起小程序携带的额外数据
        /** 可选打开 开发版，体验版和正式版 */
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
        PageRegistry.callbacks.put(user_name, new IWXCallback() {

            @Override
            public void onReq(BaseReq req) {
                PageRegistry.callbacks.remove(user_name);
                if (cb != null) {
                    cb.onReq(req);
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                PageRegistry.callbacks.remove(user_name);
                // Only launch-mini-program responses reach cb; a response of another type still
                // consumes the registration and is dropped.
                if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (cb != null) {
                        cb.onResp(resp);
                    }
                }
            }
        });
    }
}

/*
 * Starts a WeChat login authorization and relays the outcome to an IWXCallback. When the
 * mini-program service reports its dynamic package loaded, the combined auth call gets an event
 * handler that forwards to the callback directly. Otherwise a SendAuth request goes out through
 * the base service, and a callback is registered in PageRegistry.callbacks under the caller's key.
 */
package app.wechat;

import com.tencent.fennovex.wxbase.IWXBaseService;
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import cache.PageRegistry;
import com.tencent.fortuneplat.wxbase.callback.IWXCallback;
import router2.ServiceLocator;

public class WxAuthHelper {
    public void authorize(Object object, IWXCallback cb) {
        if (ServiceLocator.get(IWXMiniProgramService.class).isDynamicPkgLoaded()) {
            ServiceLocator.get(IWXMiniProgramService.class).sendCombineAuth(new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq req) {
                    if (cb != null) {
                        cb.onReq(req);
                    }
                }

                @Override
                public void onResp(BaseResp resp) {
                    if (cb != null) {
                        cb.onResp(resp);
                    }
                }
            });
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // Requests the snsapi_userinfo scope with the fixed state value none.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            ServiceLocator.get(IWXBaseService.class).sendReq(req);
            // The callback is keyed by the caller-supplied object. The entry is removed on the
            // first onReq or onResp, before forwarding, so it answers only once.
            PageRegistry.callbacks.put(object, new IWXCallback() {
                @Override
                public void onReq(BaseReq req) {
                    PageRegistry.callbacks.remove(object);
                    if (cb != null) {
                        cb.onReq(req);
                    }
                }

                @Override
                public void onResp(BaseResp resp) {
                    PageRegistry.callbacks.remove(object);
                    if (cb != null) {
                        cb.onResp(resp);
                    }
                }
            });
        }
    }
}

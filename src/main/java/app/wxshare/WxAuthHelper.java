/*
 * Starts a WeChat login and forwards the result to a ViewState. When the mini-program service
 * reports its dynamic package loaded, sendAuth uses that service's combined auth with a handler
 * that only forwards. Otherwise it sends a SendAuth request with the userinfo scope through the
 * base service and registers a one-shot ViewState under registerKey in WeakRegistry.viewStates.
 */
package app.wxshare;

import com.tencent.fennovex.wxbase.IWXBaseService;
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.registry.WeakRegistry;
import router.Router;
import state.ViewState;

public class WxAuthHelper {
    public void sendAuth(Object registerKey,
                         final ViewState listener) {

        if (Router.getService(IWXMiniProgramService.class).isDynamicPkgLoaded()) {
            // This path adds no registry entry; the handler passed in carries the callbacks.
            Router.getService(IWXMiniProgramService.class).sendCombineAuth(new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq req) {
                    if (listener != null) {
                        listener.onReq(req);
                    }
                }

                @Override
                public void onResp(BaseResp resp) {

                    if (listener != null) {
                        listener.onResp(resp);
                    }
                }
            });
        }else{
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            Router.getService(IWXBaseService.class).sendReq(req);

            // Registered after sendReq. The first onReq or onResp removes the entry under
            // registerKey before forwarding to the listener.
            WeakRegistry.viewStates.put(registerKey, new ViewState() {
                @Override
                public void onReq(BaseReq req) {
                    WeakRegistry.viewStates.remove(registerKey);
                    if (listener != null) {
                        listener.onReq(req);
                    }
                }

                @Override
                public void onResp(BaseResp resp) {
                    WeakRegistry.viewStates.remove(registerKey);
                    if (listener != null) {
                        listener.onResp(resp);
                    }
                }
            });
        }
    }
}

/*
 * Opens a mini program through the WeChat SDK and relays its callbacks. launchMiniProgram sends a
 * launch request built from the given name, path and extra data with type 0. It then registers a
 * ViewState in WeakRegistry.viewStates under that name; the first onReq or onResp removes the
 * entry and forwards to the caller's listener.
 */
package app.wxshare;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.registry.WeakRegistry;
import state.ViewState;

public class MiniProgramLauncher {
    public void launchMiniProgram(Context context,
                                  final String userName,
                                  String path,
                                  String extData,
                                  final ViewState listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName;
        req.path = path;
        req.extData = extData;
        req.miniprogramType = 0;
        api.sendReq(req);
        WeakRegistry.viewStates.put(userName, new ViewState() {
            @Override
            public void onReq(BaseReq req) {
                WeakRegistry.viewStates.remove(userName);
                if (listener != null) {
                    listener.onReq(req);
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                WeakRegistry.viewStates.remove(userName);
                // The entry is removed before this check, so a response of any type unregisters
                // it, but only type 19 reaches the listener.
                if(resp.getType() != 19){
                    return;
                }
                if (listener != null) {
                    listener.onResp(resp);
                }
            }
        });
    }
}

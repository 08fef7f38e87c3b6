/*
 * Opens a WeChat customer service chat or a mini program through WxLauncher. It reports the SDK
 * response to a Kotlin function as a map with retcode and retmsg. Each method builds its own
 * IWXCallback that ignores requests and acts only on the matching response type. Any other
 * response produces no callback.
 */
package app.bridge2;

import android.content.Context;
import android.text.TextUtils;

import app.wechat.WxLauncher;
import com.tencent.fortuneplat.wxbase.callback.IWXCallback;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.Map;

public class WxSdkBridge {

    /**
     * 打开微信客服会话
     */
    public void openCustomerService(final Context context,
                                    String corpId, String url,
                                    final Function1 resultCallback) {
        IWXCallback wxCallback = new IWXCallback() {

            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                if (baseResp instanceof WXOpenCustomerServiceChat.Resp) {
                    WXOpenCustomerServiceChat.Resp response = (WXOpenCustomerServiceChat.Resp) baseResp;
                    Map<String, Object> map = new HashMap<>();
                    // The SDK's errCode and errStr pass through unchanged as retcode and retmsg.
                    map.put("retcode", response.errCode);
                    map.put("retmsg", response.errStr);
                    resultCallback.invoke(map);
                }
            }
        };
        // The callback travels with the request, and the result arrives only through its onResp.
        new WxLauncher().openCustomerService(context, corpId, url, wxCallback);
    }

    /**
     * 打开小程序
     */
    public void launchMiniProgram(final Context context,
                                  String miniProgramId, String miniProgramPath,
                                  String miniProgramType, final Function1 resultCallback) {
        IWXCallback wxCallback = new IWXCallback() {

            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                if (baseResp instanceof WXLaunchMiniProgram.Resp) {
                    WXLaunchMiniProgram.Resp response = (WXLaunchMiniProgram.Resp) baseResp;
                    String extdata = response.extMsg;
                    Map<String, Object> map = new HashMap<>();
                    // Only whether extMsg is present is reported: null or empty gives 0, and any
                    // text gives 1. The text itself is dropped, and retmsg is always empty.
                    int retcode = TextUtils.isEmpty(extdata) ? 0 : 1;
                    map.put("retcode", retcode);
                    map.put("retmsg", "");
                    resultCallback.invoke(map);
                }
            }
        };
        // A new WxLauncher is created for each call, and the outcome comes back only through the
        // callback built above.
        new WxLauncher().launchMiniProgram(context, miniProgramId, miniProgramPath, miniProgramType, wxCallback);
    }
}

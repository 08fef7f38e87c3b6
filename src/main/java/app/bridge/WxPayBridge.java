/*
 * Starts a WeChat payment through the WX SDK service's pay API, on either the normal or the
 * fallback path. payWithResult builds a listener that turns the SDK's pay response into a result
 * map for a Kotlin callback. It picks the path by isFallback and forwards the order fields
 * unchanged.
 */
package app.bridge;

import androidx.annotation.NonNull;

import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import retcode.RetCodes;
import router.Router;
import wxsdk.PayListener;

public class WxPayBridge {

    public void startPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String
            pkg, String sign, PayListener listener) {
        Router.getService(IWXSdkService.class).pay().startPay(appid, partnerid, prepayid, noncestr, timestamp, pkg, sign,
                listener);
    }

    public void startPayFallback(String appid, String partnerid, String prepayid, String noncestr, String timestamp,
                                 String pkg, String sign, PayListener listener) {
        Router.getService(IWXSdkService.class).pay().startPayFallback(appid, partnerid, prepayid, noncestr, timestamp, pkg, sign,
                listener);
    }

    public void payWithResult(boolean isFallback, String appid, String partnerid, String prepayid, String noncestr,
                              String timestamp, String pkg, String sign, @NonNull final Function1<? super Map<String,
            ?>, Unit> callback) {
        PayListener listener = new PayListener() {
            @Override
            public void onResp(BaseResp resp) {
                // Responses that are not PayResp are ignored, so the callback is not called for
                // them.
                if (resp instanceof PayResp) {
                    PayResp payResp = (PayResp) resp;
                    Map<String, Object> respData = new HashMap<>();
                    // The raw SDK fields go under data, so callers can read them alongside the
                    // mapped retcode.
                    respData.put("returnKey", payResp.returnKey);
                    respData.put("errCode", payResp.errCode);
                    respData.put("errStr", payResp.errStr);

                    // retcode is 0 only for errCode 0. ERR_USER_CANCEL maps to the RetCodes cancel
                    // code, and any other value, e.g. -1, maps to its fail code.
                    Map<String, Object> retData = new HashMap<>();
                    // 用户取消、成功、其他失败分别映射返回码
                    retData.put("retcode", (payResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
                            ? RetCodes.Companion.getCancelCode() : (payResp.errCode == 0) ? 0 : RetCodes.Companion.getFailCode());
                    retData.put("retmsg", "");
                    retData.put("data", respData);

                    callback.invoke(retData);
                }
            }
        };
        // isFallback only chooses which SDK entry point receives the same listener and arguments.
        if (isFallback) {
            startPayFallback(appid, partnerid, prepayid, noncestr, timestamp, pkg, sign, listener);
        } else {
            startPay(appid, partnerid, prepayid, noncestr, timestamp, pkg, sign, listener);
        }
    }
}

/*
 * Starts a WeChat Pay request and turns the SDK's PayResp into a map for the caller. pay2 builds
 * one WxPayCallback and then picks launchPayAlt or launchPay. Both pass the same order fields to a
 * new WxPayHelper, differing only in which helper method they call. The resulting map holds
 * retcode, an empty retmsg, and the raw response fields under data.
 */
package app.bridge2;

import analytics.ReporterHub;
import wxcallback.WxPayCallback;
import com.cybelio.kmm.kreporter.KModule;
import app.wechat.WxPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import jsbridge.ErrorCodeSource;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.Map;

public class WxPayBridge {
    /**
     * 发起微信支付，首个参数为true 时使用 launchPayAlt，否则使用 launchPay
     */
    public void pay2(boolean useDefaultVer, String partnerId, String prepayId, String nonceStr,
                     String timeStamp, String sign, String packageValue, String signType,
                     final Function1 resultCallback) {
        WxPayCallback wxPayCallback = new WxPayCallback() {
            @Override
            public void onResp(BaseResp resp) {
                // Responses that are not a PayResp are ignored, so the caller is never invoked for
                // them.
                if (resp instanceof PayResp) {
                    PayResp response = (PayResp) resp;
                    Map<String, Object> data = new HashMap<>();
                    data.put("returnKey", response.returnKey);
                    data.put("errCode", response.errCode);
                    data.put("errStr", response.errStr);

                    Map<String, Object> map = new HashMap<>();
                    int retcode;
                    // A user cancel maps to ErrorCodeSource.cancelCode() and success maps to 0.
                    // Every other errCode maps to failCode().
                    if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        retcode = ErrorCodeSource.cancelCode();
                    } else if (response.errCode == BaseResp.ErrCode.ERR_OK) {
                        retcode = 0;
                    } else {
                        retcode = ErrorCodeSource.failCode();
                    }
                    map.put("retcode", retcode);
                    map.put("retmsg", "");
                    map.put("data", data);

                    // Only real failures are reported. A cancel is treated as a normal outcome and
                    // not logged as an error.
                    if (response.errCode != BaseResp.ErrCode.ERR_OK && response.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                        ReporterHub.reportError(KModule.wx, "wxPay", data);
                    }

                    resultCallback.invoke(map);
                }
            }
        };
        if (useDefaultVer) {
            launchPayAlt(partnerId, prepayId, nonceStr, timeStamp, sign, packageValue, signType, wxPayCallback);
        } else {
            launchPay(partnerId, prepayId, nonceStr, timeStamp, sign, packageValue, signType, wxPayCallback);
        }
    }

    /**
     * 通过 pay().sendPayReq 发起支付
     */
    public void launchPay(String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, String packageValue, String signType, WxPayCallback wxPayCallback) {
        // The helper receives packageValue ahead of sign, which is the reverse of this method's
        // own parameter order.
        new WxPayHelper().pay(partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, signType, wxPayCallback);
    }

    /**
     * 通过 pay().sendPayReqAlt 发起支付
     */
    public void launchPayAlt(String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, String packageValue, String signType, WxPayCallback wxPayCallback) {
        new WxPayHelper().jointPay(partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, signType, wxPayCallback);
    }
}

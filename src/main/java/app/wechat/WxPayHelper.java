/*
 * Sends WeChat payment requests, either a standard PayReq or a joint-pay request, filled from
 * order fields the caller passes and a fixed app id. Both public methods share sendPayRequest. It
 * dispatches through the base WeChat service and registers a WxPayCallback in
 * PageRegistry.payCallbacks, keyed by this helper instance.
 */
package app.wechat;

import com.tencent.fennovex.wxbase.IWXBaseService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.WXJointPay;

import java.net.URLDecoder;

import cache.PageRegistry;
import wxcallback.WxPayCallback;
import router2.ServiceLocator;

public class WxPayHelper {

    private void sendPayRequest(PayReq req, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign, String extData, WxPayCallback cb) {
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // Only packageValue is URL-decoded, so a%3Db becomes a=b; the other fields are sent as
        // given.
        req.packageValue = URLDecoder.decode(packageValue);
        req.sign = sign;
        req.extData = extData;
        ServiceLocator.get(IWXBaseService.class).sendReq(req);
        // Because the key is this instance, a second payment from the same helper before a reply
        // uses the same key. The entry is removed when onResp fires, before forwarding.
        PageRegistry.payCallbacks.put(this, new WxPayCallback() {
            @Override
            public void onResp(BaseResp resp) {
                PageRegistry.payCallbacks.remove(WxPayHelper.this);
                if (cb != null) {
                    cb.onResp(resp);
                }
            }
        });
    }

    public void jointPay(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign, String
            extData, WxPayCallback cb) {
        // JointPayReq is a PayReq subtype, so the same field filling applies.
        PayReq req = new WXJointPay.JointPayReq();
        sendPayRequest(req, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData, cb);
    }

    public void pay(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign, String
            extData, WxPayCallback cb) {
        PayReq req = new PayReq();
        sendPayRequest(req, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData, cb);
    }
}

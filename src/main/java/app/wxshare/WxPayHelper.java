/*
 * Sends WeChat pay requests and routes the reply to a HelperListener. sendPay and sendJointPay
 * differ only in the request object they pass to sendPayRequest. sendPayRequest fills in the fixed
 * app id and the caller's order fields, sends through the base service, and then registers a
 * one-shot listener in WeakRegistry.helperMap keyed by this helper.
 */
package app.wxshare;

import com.tencent.fennovex.wxbase.IWXBaseService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.WXJointPay;

import java.net.URLDecoder;

import app.registry.WeakRegistry;
import router.Router;
import wxcallback.HelperListener;

public class WxPayHelper {
    private void sendPayRequest(final PayReq req,
                                String partnerId,
                                String prepayId,
                                String nonceStr,
                                String timeStamp,
                                String packageValue,
                                String sign,
                                String extData,
                                final HelperListener listener) {
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // packageValue arrives URL-encoded and is decoded with the platform default charset; for
        // example, a%3Db becomes a=b, and a plus sign becomes a space.
        req.packageValue = URLDecoder.decode(packageValue);
        req.sign = sign;
        req.extData = extData;

        Router.getService(IWXBaseService.class).sendReq(req);

        // Keyed by the helper instance, so two payments sent through one helper share one key. The
        // first response removes the entry before forwarding.
        WeakRegistry.helperMap.put(this, new HelperListener() {
            @Override
            public void onResp(BaseResp resp) {
                WeakRegistry.helperMap.remove(WxPayHelper.this);
                if (listener != null) {
                    listener.onResp(resp);
                }
            }
        });
    }

    public void sendJointPay(String partnerId,
                             String prepayId,
                             String nonceStr,
                             String timeStamp,
                             String packageValue,
                             String sign,
                             String extData,
                             final HelperListener listener) {
        sendPayRequest(new WXJointPay.JointPayReq(), partnerId, prepayId, nonceStr,
                timeStamp, packageValue, sign, extData, listener);
    }

    public void sendPay(String partnerId,
                        String prepayId,
                        String nonceStr,
                        String timeStamp,
                        String packageValue,
                        String sign,
                        String extData,
                        final HelperListener listener) {
        sendPayRequest(new PayReq(), partnerId, prepayId, nonceStr,
                timeStamp, packageValue, sign, extData, listener);
    }
}

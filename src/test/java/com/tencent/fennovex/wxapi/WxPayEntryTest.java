package com.tencent.fennovex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.wechat.WxPayHelper;
import cache.PageRegistry;

@RunWith(RobolectricTestRunner.class)
public class WxPayEntryTest {

    /** A pay sent through the messenger base service gets its answer from the pay result screen. */
    @Test
    public void payAnswerReachesTheWaitingCallbackOnce() {
        WXAPIFactory.SENT.clear();
        List<BaseResp> answers = new ArrayList<>();
        WxPayHelper helper = new WxPayHelper();
        helper.pay("partner", "prepay-1", "nonce", "1700000000", "Sign%3DWXPay", "sign", "ext", answers::add);

        PayReq sent = (PayReq) WXAPIFactory.SENT.get(0);
        assertEquals("prepay-1", sent.prepayId);
        assertEquals("Sign=WXPay", sent.packageValue);

        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(1, answers.size());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, answers.get(0).errCode);
        assertTrue(PageRegistry.payCallbacks.isEmpty());
    }
}

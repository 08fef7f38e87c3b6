/*
 * Follows a page-initiated payment end to end. A web screen is started and the messenger package
 * installed, and a page bridge calls chooseWXPay. The test checks the captured PayReq, then
 * replays the messenger's cancel answer through the pay result screen. That answer must reach the
 * page once and leave no pay callback pending.
 */
package com.tencent.fennovex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cache.PageRegistry;
import testutil.AppRouterKt;
import testutil.PageBridge;

@RunWith(RobolectricTestRunner.class)
public class WxPayEntryTest {

    /** A web page pays through the messenger (chooseWXPay): the pay request goes to the messenger,
     * whose answer comes back through the pay result screen and reaches the page once. */
    @Test
    public void payAnswerReachesThePageOnce() throws Exception {
        AppRouterKt.initRouter(RuntimeEnvironment.getApplication());
        ActivityController<ExternalWebViewActivity> hostScreen = Robolectric.buildActivity(ExternalWebViewActivity.class,
                new Intent().putExtra("url", "https://127.0.0.1/order")).setup();
        ExternalWebViewActivity host = hostScreen.get();
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(messenger);
        PageBridge<ExternalWebViewActivity> web = new PageBridge<>(host);
        // SENT is shared across tests, so it is cleared here for get(0) below to be this payment's
        // request.
        WXAPIFactory.SENT.clear();

        // The package field arrives percent-encoded and must come out as "Sign=WXPay"; _dscbstub
        // names the page callback, cb1, that web.answer reads later.
        web.call("chooseWXPay", "{\"data\":{\"partnerId\":\"partner\",\"prepayId\":\"prepay-1\",\"nonceStr\":\"nonce\","
                + "\"timestamp\":\"1700000000\",\"package\":\"Sign%3DWXPay\",\"sign\":\"sign\"},\"_dscbstub\":\"cb1\"}");
        // The request is polled for on the main looper rather than read at once.
        testutil.MainLooperWaitKt.waitOnMain(() -> !WXAPIFactory.SENT.isEmpty());
        PayReq sent = (PayReq) WXAPIFactory.SENT.get(0);
        assertEquals("prepay-1", sent.prepayId);
        assertEquals("Sign=WXPay", sent.packageValue);

        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();

        assertTrue(activity.isFinishing());
        // A user cancel is expected to reach the page as retcode 1000.
        assertEquals(1000, web.answer("cb1").getInt("retcode"));
        // An empty registry shows the callback was dropped after its one answer.
        assertTrue(PageRegistry.payCallbacks.isEmpty());
        hostScreen.pause().stop().destroy();
    }
}

package com.tencent.msepay.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity;
import com.tencent.msepay.sdk.api.MicroPayBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testutil.AppRouterKt;
import testutil.PageBridge;
import testutil.StartedScreenKt;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** A web page starts a payment through the bridge (initBusinessPaymentProcess): the cashier page
     * opens on its address with its title, and the order the cashier reports (unpaid: payment is
     * outside) reaches the page; the cashier closes. */
    @Test
    public void pagePaymentOpensTheCashierAndHearsItsResult() throws Exception {
        AppRouterKt.initRouter(RuntimeEnvironment.getApplication());
        ActivityController<ExternalWebViewActivity> hostScreen = Robolectric.buildActivity(ExternalWebViewActivity.class,
                new Intent().putExtra("url", "https://127.0.0.1/order")).setup();
        ExternalWebViewActivity host = hostScreen.get();
        PageBridge<ExternalWebViewActivity> web = new PageBridge<>(host);

        web.call("initBusinessPaymentProcess", "{\"data\":{\"url\":\"http://127.0.0.1/cashier\",\"extraData\":\"{}\","
                + "\"naviTitle\":\"Pay\"},\"_dscbstub\":\"cb1\"}");
        Intent started = StartedScreenKt.nextStarted(host);
        WebViewActivity cashier = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView page = cashier.findViewById(com.tencent.msepay.sdk.R.Ids.webview);
        assertEquals("http://127.0.0.1/cashier", shadowOf(page).getLastLoadedUrl());
        MicroPayBridge bridge = (MicroPayBridge) shadowOf(page).getJavascriptInterface("ReactNativeWebView");
        bridge.postMessage("{\"method\":\"MicroPay.onPayComplete\",\"params\":{\"order_no\":\"o-1\",\"pay_status\":\"UNPAID\","
                + "\"reason\":\"no payment service\"},\"callback\":\"cb\"}");

        JSONObject answer = web.answer("cb1").getJSONObject("data");
        assertEquals("o-1", answer.getString("orderNo"));
        assertEquals("UNPAID", answer.getString("payStatus"));
        assertTrue(cashier.isFinishing());
        hostScreen.pause().stop().destroy();
    }
}

package com.tencent.msepay.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.msepay.sdk.api.MicroPayBridge;
import com.tencent.msepay.sdk.openapi.IMSEPayAPI;
import com.tencent.msepay.sdk.openapi.MSEPayAPIFactory;
import com.tencent.msepay.sdk.openapi.MSEPayNavigationBar;
import com.tencent.msepay.sdk.openapi.MSEPayStartParam;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void cashierPageHandsThePageReportedResultToTheCallerAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        IMSEPayAPI api = MSEPayAPIFactory.createMSEPayAPI(app, "wx-app-id", false);
        Map<String, Object> result = new HashMap<>();
        int[] code = {0};
        api.start(new MSEPayStartParam("http://127.0.0.1/cashier", new MSEPayNavigationBar(), "{}"), (resultCode, data) -> {
            code[0] = resultCode;
            result.putAll(data);
        });

        Intent started = shadowOf(app).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = page.findViewById(com.tencent.msepay.sdk.R.Ids.webview);
        MicroPayBridge bridge = (MicroPayBridge) shadowOf(webView).getJavascriptInterface("ReactNativeWebView");
        // The cashier page reports the order; payment is outside, so it stays unpaid.
        bridge.postMessage("{\"method\":\"MicroPay.onPayComplete\",\"params\":{\"order_no\":\"o-1\",\"pay_status\":\"UNPAID\","
                + "\"reason\":\"no payment service\"},\"callback\":\"cb\"}");

        assertEquals(Activity.RESULT_OK, code[0]);
        assertEquals("o-1", result.get("order_no"));
        assertEquals("UNPAID", result.get("pay_status"));
        assertTrue(page.isFinishing());
    }
}

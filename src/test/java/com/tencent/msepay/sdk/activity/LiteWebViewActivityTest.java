/*
 * Opens LiteWebViewActivity with the extras its caller passes and checks that its WebView loaded
 * the given URL. The test then sends a close message through the JavaScript interface registered
 * as "ReactNativeWebView" and checks that the screen is finishing.
 */
package com.tencent.msepay.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tencent.msepay.sdk.R;
import com.tencent.msepay.sdk.api.LiteWebBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiteWebViewActivityTest {
    @Test
    public void litePageLoadsItsUrlAndClosesWhenThePageAsks() {
        // As MicroPay.openWebview starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiteWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/agreement")
                .putExtra("isFinish", true);
        LiteWebViewActivity page = Robolectric.buildActivity(LiteWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.Ids.msepay_lite_webview);
        assertEquals("http://127.0.0.1/agreement", shadowOf(webView).getLastLoadedUrl());
        // The screen must still be open before the message, so the final assertion shows the close
        // came from the bridge.
        assertFalse(page.isFinishing());

        // The shadow returns the object the activity added under that name. Casting it to
        // LiteWebBridge lets the test call postMessage as page script would.
        LiteWebBridge bridge = (LiteWebBridge) shadowOf(webView).getJavascriptInterface("ReactNativeWebView");
        bridge.postMessage("{\"method\":\"MicroPay.closeWindow\"}");

        // No looper is idled between postMessage and this check, so the close happens within the
        // call itself.
        assertTrue(page.isFinishing());
    }
}

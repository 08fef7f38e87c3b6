/*
 * Tests the cashier WebViewActivity. In one test, a host web page starts a payment through its
 * bridge, and the cashier built from the started intent reports the result back to the page. In
 * another, a share to the messenger goes out even though its thumbnail cannot be decoded;
 * WXAPIFactory.SENT and REGISTERED record what was sent and which app ids registered. The last two
 * check that a cashier started by a payment API takes that API's app id, and that the API drops
 * its callback once the cashier has answered.
 */
package com.tencent.msepay.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msepay.sdk.api.MicroPayBridge;
import com.tencent.msepay.sdk.openapi.IMSEPayAPI;
import com.tencent.msepay.sdk.openapi.MSEPayAPIFactory;
import com.tencent.msepay.sdk.openapi.MSEPayAPIImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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

        // The "_dscbstub" value "cb1" names the page callback that receives the answer.
        // web.answer("cb1") reads it later.
        web.call("initBusinessPaymentProcess", "{\"data\":{\"url\":\"http://127.0.0.1/cashier\",\"extraData\":\"{}\","
                + "\"naviTitle\":\"Pay\"},\"_dscbstub\":\"cb1\"}");
        // The host starts the cashier itself, so the cashier is built from that intent to keep the
        // extras the host put in.
        Intent started = StartedScreenKt.nextStarted(host);
        WebViewActivity cashier = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView page = cashier.findViewById(com.tencent.msepay.sdk.R.Ids.webview);
        assertEquals("http://127.0.0.1/cashier", shadowOf(page).getLastLoadedUrl());
        MicroPayBridge bridge = (MicroPayBridge) shadowOf(page).getJavascriptInterface("ReactNativeWebView");
        // The cashier reports in snake_case. The host page receives the same values under orderNo
        // and payStatus.
        bridge.postMessage("{\"method\":\"MicroPay.onPayComplete\",\"params\":{\"order_no\":\"o-1\",\"pay_status\":\"UNPAID\","
                + "\"reason\":\"no payment service\"},\"callback\":\"cb\"}");

        JSONObject answer = web.answer("cb1").getJSONObject("data");
        assertEquals("o-1", answer.getString("orderNo"));
        assertEquals("UNPAID", answer.getString("payStatus"));
        // Once the cashier has reported its result, it closes.
        assertTrue(cashier.isFinishing());
        hostScreen.pause().stop().destroy();
    }

    /** A page shares its link to the messenger with a thumbnail address that holds no image: the
     * share still goes out, without a thumbnail, and the page hears that it succeeded. */
    @Test
    public void shareGoesOutWhenItsThumbnailIsNoImage() throws Exception {
        // With invalid data disallowed, decoding the text file yields no bitmap instead of a
        // placeholder image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notImage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "thumb.png");
        Files.write(notImage.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        WebViewActivity cashier = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("appId", "wx-test").putExtra("url", "http://127.0.0.1/cashier")).setup().get();
        WebView page = cashier.findViewById(com.tencent.msepay.sdk.R.Ids.webview);
        MicroPayBridge bridge = (MicroPayBridge) shadowOf(page).getJavascriptInterface("ReactNativeWebView");
        // The size before the share is recorded, so the assertions look only at the request this
        // share adds.
        int sent = WXAPIFactory.SENT.size();

        bridge.postMessage("{\"method\":\"MicroPay.shareToWechat\",\"params\":{\"shareUrl\":\"http://127.0.0.1/order\","
                + "\"imageUrl\":\"" + Uri.fromFile(notImage) + "\"},\"callback\":\"cb\"}");
        // The share completes on the main looper, so it is idled before the sent requests are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(sent + 1, WXAPIFactory.SENT.size());
        // The thumbnail failed to decode, so the request goes out with null thumbData rather than
        // failing.
        assertNull(((SendMessageToWX.Req) WXAPIFactory.SENT.get(sent)).message.thumbData);
        // The bridge answers the page by evaluating its callback "cb" with code 0.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:cb({\"code\":0"));
    }

    /** Two payment APIs made for different app ids: the cashier that the first one starts registers
     * with the messenger under the first one's app id. */
    @Test
    public void cashierTakesTheAppIdOfTheApiThatStartsIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMSEPayAPI first = MSEPayAPIFactory.createMSEPayAPI(host, "wx-first", false);
        // A second API for another app id is created after the first, to show that the later
        // creation does not change the app id the first one's cashier uses.
        MSEPayAPIFactory.createMSEPayAPI(host, "wx-second", false);

        first.start("http://127.0.0.1/cashier", (code, data) -> { });
        Intent started = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(WebViewActivity.class, started).setup();

        // Registration happens when the cashier is set up, so the most recent entry belongs to
        // that cashier.
        assertEquals("wx-first", WXAPIFactory.REGISTERED.get(WXAPIFactory.REGISTERED.size() - 1));
    }

    /** A payment that the cashier has answered: the caller hears it, and the payment API no longer
     * holds its callback. */
    @Test
    public void answeredPaymentLetsGoOfItsCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        MSEPayAPIFactory.createMSEPayAPI(host, "wx-test", false).start("http://127.0.0.1/cashier", (code, data) -> answers.add(data));
        Intent started = shadowOf(host).getNextStartedActivity();
        // Finishing with an unknown status counts as the cashier's answer and calls the caller's
        // callback once.
        Robolectric.buildActivity(WebViewActivity.class, started).setup().get().finishWithUnknownStatus();

        assertEquals(1, answers.size());
        // The started intent's callbackId extra is the key under which the API held the callback;
        // after the answer, nothing is stored there.
        assertNull(MSEPayAPIImpl.getCallback(started.getStringExtra("callbackId")));
    }
}

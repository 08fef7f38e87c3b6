package com.tencent.fennovex.sdk_impl.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.bridge2.CacheManager;
import backend.BackendServer;
import com.tencent.fennovex.webview.widget.cwebview.LctWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import testutil.AppBackendKt;

@RunWith(RobolectricTestRunner.class)
public class WebJSApiTest {

    /** A web page's bridge call: window._dsbridge.call(name, '{"data": ...}'), answered as {code, data}. */
    private static JSONObject pageCall(Object bridge, String name, String data) throws Exception {
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return new JSONObject((String) call.invoke(bridge, name, "{\"data\":" + data + "}"));
    }

    /** A page stores a value, reads it back and removes it through the web view's bridge and JSApi;
     * a read whose parameters are not an object answers an empty value. */
    @Test
    public void pageStoresAndReadsAValueThroughTheWebBridge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LctWebView view = new LctWebView(activity);
        view.addJsApi(new WebJSApi(null, view), null);
        Object bridge = shadowOf(view.getView()).getJavascriptInterface("_dsbridge");

        JSONObject set = pageCall(bridge, "setStorageSync", "{\"key\":\"fund\",\"data\":\"42\"}");
        assertEquals(0, set.getInt("code"));
        assertEquals(true, set.getBoolean("data"));
        assertEquals("42", pageCall(bridge, "getStorageSync", "{\"key\":\"fund\"}").getString("data"));
        // kept under "js_", apart from the app's own keys in the same store
        assertEquals("42", new CacheManager().get("js_fund"));
        pageCall(bridge, "removeStorageSync", "{\"key\":\"fund\"}");
        assertEquals("", pageCall(bridge, "getStorageSync", "{\"key\":\"fund\"}").getString("data"));

        assertEquals("", pageCall(bridge, "getStorageSync", "\"fund\"").getString("data"));
    }

    /** A page asks for its page stack and gets it in its callback. */
    @Test
    public void pageGetsItsCurrentPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LctWebView view = new LctWebView(activity);
        view.addJsApi(new WebJSApi(null, view), null);
        Object bridge = shadowOf(view.getView()).getJavascriptInterface("_dsbridge");

        pageCall(bridge, "getCurrentPages", "{},\"_dscbstub\":\"cb\"");
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(view.getView()).getLastEvaluatedJavascript();
        assertTrue(reply, reply != null && reply.contains("window.cb(") && reply.contains("\\\"retcode\\\":0"));
    }

    /** The login info (key lct_login_info) is read by a page of a host cleared for cookies, and not by a page of another host. */
    @Test
    public void loginInfoIsReadOnlyByAPageOfACookieHost() throws Exception {
        BackendServer server = AppBackendKt.startAppBackend();
        try {
            AppBackendKt.signIn("20002");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LctWebView view = new LctWebView(activity);
            view.addJsApi(new WebJSApi(null, view), null);
            Object bridge = shadowOf(view.getView()).getJavascriptInterface("_dsbridge");

            view.loadUrl("https://www.fund.example/page");
            assertTrue(pageCall(bridge, "getStorageSync", "{\"key\":\"lct_login_info\"}").getString("data").contains("20002"));
            view.loadUrl("https://www.other.example/page");
            assertEquals("", pageCall(bridge, "getStorageSync", "{\"key\":\"lct_login_info\"}").getString("data"));
        } finally {
            AppBackendKt.signOut();
            server.stop();
        }
    }
}

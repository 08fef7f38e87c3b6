package com.tencent.fennovex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.tencent.fennovex.webview.widget.cwebview.LctWebView;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.webview.client.WebViewClientAdapter;
import app.zalvinia.WebInterceptorChain;
import wendu.dsbridge.CompletionHandler;

@RunWith(RobolectricTestRunner.class)
public class LctWebViewTest {

    private static LctWebView pooledView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LctWebView view = new LctWebView(activity);
        // taken from the pool: the view gets its own clients
        view.getListeners().get(0).onDetach();
        return view;
    }

    /** The app's web view: its agent carries the app prefix; a finished page reaches the page
     * listeners and is asked for its system info, which the jsValueProvider object stores; a
     * failed page is replaced by the error page that names it. */
    @Test
    public void pageEventsReachListenersAndErrorsShowTheErrorPage() throws Exception {
        LctWebView view = pooledView();
        List<String> finished = new ArrayList<>();
        view.addPageListener(new WebViewClientAdapter() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                finished.add(url);
            }
        });
        assertTrue(view.getSettings().getUserAgentString().startsWith("APP2021##$3.7.5$"));

        view.loadUrl("https://www.a.example/p?x=1");
        ShadowWebView core = shadowOf(view.getView());
        WebViewClient client = core.getWebViewClient();
        client.onPageFinished(view.getView(), "https://www.a.example/p?x=1");
        assertEquals(List.of("https://www.a.example/p?x=1"), finished);
        assertTrue(core.getLastEvaluatedJavascript().contains("window.jsValueProvider.onGetSystemInfo"));

        jsbridge.JsValueBridge provider = (jsbridge.JsValueBridge) core.getJavascriptInterface("jsValueProvider");
        provider.onGetSystemInfo("{\"devicePixelRatio\":2.75}");
        assertEquals(2.75, view.pageInfo.getDouble("devicePixelRatio"), 0);

        client.onReceivedError(view.getView(), WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://www.a.example/p?x=1");
        assertTrue(core.getLastLoadedUrl().startsWith("file:///android_asset/error.html?originUrl=https%3A%2F%2Fwww.a.example%2Fp%3Fx%3D1"));
        assertTrue(core.getLastLoadedUrl().endsWith("&x=1"));
        // the error page is one of the app's assets
        view.getContext().getAssets().open(android.net.Uri.parse(core.getLastLoadedUrl()).getPath().substring("/android_asset/".length())).close();
    }

    public static class PageApi {
        @JavascriptInterface
        public String echo(Object msg) {
            return "got " + msg;
        }

        @JavascriptInterface
        public void later(Object msg, CompletionHandler<Object> handler) {
            handler.complete(((JSONObject) msg).optInt("n") + 1);
        }
    }

    /** The page bridge: a sync call answers at once, an async one through the page's callback;
     * a handler call to the page waits until the page's bridge is set up. */
    @Test
    public void pageBridgeAnswersSyncAndAsyncCalls() throws Exception {
        LctWebView view = pooledView();
        view.addJsApi(new PageApi(), "app");
        ShadowWebView core = shadowOf(view.getView());
        Object bridge = core.getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);

        JSONObject sync = new JSONObject((String) call.invoke(bridge, "app.echo", "{\"data\":\"hi\"}"));
        assertEquals(0, sync.getInt("code"));
        assertEquals("got hi", sync.getString("data"));

        call.invoke(bridge, "app.later", "{\"data\":{\"n\":41},\"_dscbstub\":\"dscb7\"}");
        assertTrue(core.getLastEvaluatedJavascript().startsWith("try{window.dscb7("));
        assertTrue(core.getLastEvaluatedJavascript().contains("42"));
        assertEquals(-1, new JSONObject((String) call.invoke(bridge, "app.missing", "{}")).getInt("code"));

        view.callHandler("onShow", new Object[]{"a"});
        assertTrue(core.getLastEvaluatedJavascript().startsWith("try{window.dscb7("));
        call.invoke(bridge, "_dsb.dsinit", "{}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(core.getLastEvaluatedJavascript().startsWith("window._handleMessageFromNative("));
        assertTrue(core.getLastEvaluatedJavascript().contains("\"method\":\"onShow\""));
    }

    /** With the interceptor chain off, images held back at page start show once the page is visible. */
    @Test
    public void imagesHeldAtPageStartShowOnceVisible() {
        LctWebView view = pooledView();
        WebViewClient client = shadowOf(view.getView()).getWebViewClient();
        WebInterceptorChain.enabled = false;
        try {
            client.onPageStarted(view.getView(), "https://www.a.example/p", null);
            assertTrue(view.getSettings().getBlockNetworkImage());
            client.onPageCommitVisible(view.getView(), "https://www.a.example/p");
            assertFalse(view.getSettings().getBlockNetworkImage());
        } finally {
            WebInterceptorChain.enabled = true;
        }
    }
}

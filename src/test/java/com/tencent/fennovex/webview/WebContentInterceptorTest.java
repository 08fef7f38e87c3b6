package com.tencent.fennovex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.tencent.fennovex.webview.offline.WebContentInterceptor;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Map;

import app.zalvinia.WebInterceptorChain;

@RunWith(RobolectricTestRunner.class)
public class WebContentInterceptorTest {

    /** Serves pages under /offline/ from the device; throws for any other address. */
    static class OfflinePages implements WebContentInterceptor {
        @Override
        public String getMimeType(String url) {
            return "text/html";
        }

        @Override
        public WebResourceResponse intercept(WebView webview, WebResourceRequest request, Bundle extraInfo) {
            if (!request.getUrl().getPath().startsWith("/offline/")) {
                throw new IllegalStateException("not offline");
            }
            return new WebResourceResponse(getMimeType(request.getUrl().toString()), "utf-8",
                    new ByteArrayInputStream("<html/>".getBytes()));
        }

        @Override
        public boolean doShouldOverrideUrlLoading(WebView webView, String url, boolean isForMainFrame) {
            return url.startsWith("lct://");
        }

        @Override
        public String toString() {
            return "offline-pages";
        }
    }

    /** The page's requests go through the hook: a served page is marked with its server, a
     * failing hook is passed over, and app links are taken from the page. */
    @Test
    public void hookServesPagesAndTakesAppLinks() {
        WebInterceptorChain chain = new WebInterceptorChain();
        chain.addInterceptor(new OfflinePages());
        WebView view = new WebView(RuntimeEnvironment.getApplication());

        WebResourceResponse served = chain.intercept(view, request("https://m.example.com/offline/a.html"), null);
        assertEquals("text/html", served.getMimeType());
        assertEquals("offline-pages", served.getResponseHeaders().get("lct-cache-lookup"));
        assertEquals(null, chain.intercept(view, request("https://m.example.com/live"), null));

        assertTrue(chain.shouldOverrideUrlLoading(view, "lct://fund/detail", true));
        assertEquals(false, chain.shouldOverrideUrlLoading(view, "https://m.example.com/", true));
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}

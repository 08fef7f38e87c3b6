/*
 * Checks when the web request interceptor fetches a page itself and when it leaves the request to
 * the web view. A local HTTP server answers with the value of the request's X-From header, so the
 * body shows whether the interceptor passed the page's own headers on. The switch on the
 * interceptor's companion is static and shared by both tests.
 */
package com.tencent.fennovex.sdk_impl.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OkHttpProxyInterceptorTest {
    private HttpServer server;

    /**
     * The switch is static, so it is turned off again here; otherwise a later test would start
     * with it on.
     */
    @After
    public void tearDown() {
        OkHttpProxyInterceptor.Companion.setEnable(false);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void pageRequestIsReissuedThroughOkHttpOnlyWhenSwitchedOn() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server builds the body from the X-From header. "page for web" only comes back if the
        // header from the request helper reached the server.
        server.createContext("/page.html", exchange -> {
            byte[] body = ("page for " + exchange.getRequestHeaders().getFirst("X-From")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Port 0 at creation lets the system pick a free port, which is read back here to build
        // the URL.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";

        OkHttpProxyInterceptor interceptor = new OkHttpProxyInterceptor();
        WebView webView = new WebView(RuntimeEnvironment.getApplication());

        // With the switch off, intercept answers null, which hands the load back to the web view.
        assertNull(interceptor.intercept(webView, request(url), null));

        OkHttpProxyInterceptor.Companion.setEnable(true);
        WebResourceResponse response = interceptor.intercept(webView, request(url), null);

        // Proves the interceptor made the request itself and copied the page's header onto it.
        assertEquals("page for web", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void postIsLeftToTheWebView() {
        OkHttpProxyInterceptor.Companion.setEnable(true);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());

        // The switch is on, yet a POST still gets null. Port 9 would not serve the form, so the
        // null comes from the method alone.
        assertNull(new OkHttpProxyInterceptor().intercept(webView, request("http://127.0.0.1:9/form", "POST"), null));
    }

    private static WebResourceRequest request(String url) {
        return request(url, "GET");
    }

    /**
     * Builds a main-frame request, without a redirect or gesture, that carries the single header
     * X-From: web.
     */
    private static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return method;
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("X-From", "web");
            }
        };
    }
}

/*
 * Checks PureWebView's URL interceptors through the WebViewClient that the view installs on
 * itself. Two interceptors record every URL they see; one claims app links and one claims ftbridge
 * links. The assertions show which navigations the client overrides and the order in which the
 * interceptors are asked.
 */
package com.tencent.fennovex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.fennovex.webview.widget.pwebview.PureWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import webclient.CustomWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class PureWebViewTest {

    /** The plain web view: every added interceptor sees each navigation, one claim takes it over,
     * and bridge links are never taken over. */
    @Test
    public void interceptorsDecideNavigationsExceptBridgeLinks() {
        PureWebView view = new PureWebView(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        view.addUrlInterceptor(new CustomWebViewClient() {
            @Override
            public boolean interceptUrl(WebView v, String url) {
                seen.add("a " + url);
                return url.startsWith("app://");
            }
        });
        view.addUrlInterceptor(new CustomWebViewClient() {
            @Override
            public boolean interceptUrl(WebView v, String url) {
                seen.add("b " + url);
                return url.startsWith("ftbridge://");
            }
        });
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(view.getSettings().getUserAgentString().startsWith("APP2021##$2.10.0$"));

        assertTrue(client.shouldOverrideUrlLoading(view, "app://open"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.a.example/"));
        // The second interceptor claims this link, yet the client still returns false.
        assertFalse(client.shouldOverrideUrlLoading(view, "ftbridge://call"));
        // For each URL the interceptors run in the order they were added.
        assertEquals(List.of("a app://open", "b app://open", "a https://www.a.example/", "b https://www.a.example/",
                "a ftbridge://call", "b ftbridge://call"), seen);
    }
}

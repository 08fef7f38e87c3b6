/*
 * Tests the pooled ConfigedWebView and the web engine service built on that pool. Each test builds
 * a bare activity, registers the view type with the object pool service through pool(), and takes
 * a view from the pool. The tests then drive the inner engine view's WebViewClient directly to
 * stand for page events. A page can be preloaded by URL and later obtained by the same URL, and
 * the web engine service freezes and restores every pooled view.
 */
package com.tencent.fennovex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebViewClient;

import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.webview.client.WebViewClientAdapter;
import router.Router;
import router2.RouterInitializer;
import tags.WebViewTags;
import view.cache.ViewPool;
import view.cache.ViewSlot;

/** The pooled, preloadable web view and the web engine service that pauses and restores the pool. */
@RunWith(RobolectricTestRunner.class)
public class ConfigedWebViewTest {
    /**
     * The query makes the error-page check cover percent-encoding: ":" becomes %3A, "/" becomes
     * %2F, "?" becomes %3F and "=" becomes %3D.
     */
    private static final String PAGE = "https://www.a.example/p?x=1";

    /**
     * Routing is initialised again on each call, so every test gets its service from a freshly
     * set-up route table. The registration callback ignores both arguments.
     */
    private static ViewPool pool() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        IObjectPoolService service = Router.getService(IObjectPoolService.class);
        service.create(ConfigedWebView.class, (view, fromCache) -> { }, 2);
        return service.get(ConfigedWebView.class);
    }

    /** A page preloaded in the pool loads out of sight with the app's configuration; the page that
     * asks for it gets the same view, with page events reaching its listener and a failed load
     * replaced by the error page. */
    @Test
    public void preloadedPageIsHandedOutWithItsConfiguration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPool pool = pool();
        ViewSlot preloaded = pool.preload(activity, PAGE, null);
        ConfigedWebView view = (ConfigedWebView) preloaded.getView();
        ShadowWebView core = shadowOf(view.getView());
        assertEquals(PAGE, core.getLastLoadedUrl());
        // A preloaded view stays almost transparent (alpha 0.01) until a page obtains it, which
        // sets it to 1.
        assertEquals(0.01f, view.getAlpha(), 0);
        assertTrue(view.getSettings().getUserAgentString().startsWith("APP2021##$2.10.0$"));
        assertTrue(view.getSettings().getJavaScriptEnabled());

        // Obtaining with the preloaded URL returns that same slot, not a new view.
        assertSame(preloaded, pool.obtain(activity, PAGE));
        assertEquals(1f, view.getAlpha(), 0);
        List<String> finished = new ArrayList<>();
        view.addPageListener(new WebViewClientAdapter() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                finished.add(url);
            }
        });
        // The client is the one installed on the inner engine view, so calling it directly stands
        // for engine events.
        WebViewClient client = core.getWebViewClient();
        client.onPageFinished(view.getView(), PAGE);
        assertEquals(List.of(PAGE), finished);
        // Finishing a page also runs script that asks the page for its system info.
        assertTrue(core.getLastEvaluatedJavascript().contains("window.jsValueProvider.onGetSystemInfo"));

        client.onReceivedError(view.getView(), WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
        // A failed load swaps in the bundled error page, carrying the failed URL encoded in
        // originUrl.
        assertTrue(core.getLastLoadedUrl().startsWith("file:///android_asset/error.html?originUrl=https%3A%2F%2Fwww.a.example%2Fp%3Fx%3D1"));
        // Reload goes back to the original page, not to the error page.
        view.reload();
        assertEquals(PAGE, core.getLastLoadedUrl());
    }

    /** The web engine service from its route: freezing keeps each pooled page's URL, restoring
     * loads it again once and forgets it. */
    @Test
    public void webEngineServiceFreezesAndRestoresPooledPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPool pool = pool();
        // A null URL yields a view with no page preloaded, so the test loads PAGE itself.
        ConfigedWebView view = (ConfigedWebView) pool.obtain(activity, null).getView();
        view.loadUrl(PAGE);
        IWebViewService service = Router.getService(IWebViewService.class);
        assertTrue(service instanceof WebViewService);

        service.freezeAllWebview();
        assertEquals(PAGE, view.getTag(WebViewTags.SAVED_URL));
        // Loading another page first shows that restore itself loads PAGE again.
        view.loadUrl("about:blank");
        service.restoreAllSavedWebview();
        assertEquals(PAGE, shadowOf(view.getView()).getLastLoadedUrl());
        // The saved URL is cleared after restoring, so a second restore has nothing to load.
        assertNull(view.getTag(WebViewTags.SAVED_URL));
    }

    /** A page listener that fails on page start keeps none of the others from hearing it. */
    @Test
    public void pageStartReachesListenersAfterOneThatFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigedWebView view = (ConfigedWebView) pool().obtain(activity, null).getView();
        List<String> started = new ArrayList<>();
        view.addPageListener(new WebViewClientAdapter() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                throw new IllegalStateException("listener failed");
            }
        });
        view.addPageListener(new WebViewClientAdapter() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                started.add(url);
            }
        });

        shadowOf(view.getView()).getWebViewClient().onPageStarted(view.getView(), PAGE, null);

        // The second listener still hears the start even though the first one threw.
        assertEquals(List.of(PAGE), started);
    }
}

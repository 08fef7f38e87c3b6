package com.tencent.fennovex.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.tencent.fennovex.webview.diagnostics.WebErrorDiagnostics;
import com.tencent.fennovex.webview.widget.cwebview.LctWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebErrorDiagnosticsTest {

    /** A page's load error starts a diagnosis of its host; the same error code again within 10 s,
     * or the same host and code within 30 s, is not diagnosed twice; another code and host is. */
    @Test
    public void pageErrorIsDiagnosedOncePerWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LctWebView view = new LctWebView(activity);
        view.getListeners().get(0).onDetach();
        WebViewClient client = shadowOf(view.getView()).getWebViewClient();

        client.onReceivedError(view.getView(), WebViewClient.ERROR_TIMEOUT, "timeout", "https://diag.a.example/p");

        assertTrue(WebErrorDiagnostics.INSTANCE.shouldSkip("diag.a.example", WebViewClient.ERROR_TIMEOUT));
        assertTrue(WebErrorDiagnostics.INSTANCE.shouldSkip("diag.b.example", WebViewClient.ERROR_TIMEOUT));
        assertFalse(WebErrorDiagnostics.INSTANCE.shouldSkip("diag.b.example", WebViewClient.ERROR_CONNECT));
    }
}

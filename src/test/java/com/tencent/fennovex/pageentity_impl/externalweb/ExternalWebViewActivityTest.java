/*
 * Checks that the external web screen, built by Robolectric from an intent with a "url" extra,
 * shows a fragment whose web view holds that URL and reports the same URL as the activity's
 * current page context. A recursive search of the fragment's view tree finds the web view.
 */
package com.tencent.fennovex.pageentity_impl.externalweb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.web.ExternalWebFragment;

@RunWith(RobolectricTestRunner.class)
public class ExternalWebViewActivityTest {

    /** The external page opens its fragment with the intent's URL, loads that URL and keeps one page context for it. */
    @Test
    public void opensExternalPageWithUrl() {
        String url = "https://127.0.0.1/external";
        ExternalWebViewActivity activity = Robolectric.buildActivity(ExternalWebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        // Runs the work posted to the main thread during setup before the fragment list and view
        // tree are read.
        ShadowLooper.idleMainLooper();
        ExternalWebFragment page = (ExternalWebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ExternalWebView webView = find(page.requireView());
        assertEquals(url, webView.getUrl());
        assertEquals(url, activity.getCurrentPageContext().getUrl());
    }

    /**
     * Searches depth-first, checking the view itself before its children in index order. Returns
     * null when no ExternalWebView is found, so the assertion that follows would throw a
     * NullPointerException.
     */
    private static ExternalWebView find(View view) {
        if (view instanceof ExternalWebView) return (ExternalWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ExternalWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Checks that PureWebViewActivity.load starts the page from an application context, and that the
 * page, once set up, loads the given link in the web view of its WebViewFragment.
 */
package com.tencent.fennovex.pureweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import web.WebViewFragment;

@RunWith(RobolectricTestRunner.class)
public class PureWebViewActivityTest {

    /** A notice link opens the bare web page, which loads that link in its system web view. */
    @Test
    public void loadOpensTheLinkInThePage() {
        Application app = RuntimeEnvironment.getApplication();
        PureWebViewActivity.load(app, "http://127.0.0.1/notice/terms.html");

        // load only starts the activity; Robolectric records the intent, which the test then uses
        // to build the page itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PureWebViewActivity.class.getName(), started.getComponent().getClassName());
        PureWebViewActivity page = Robolectric.buildActivity(PureWebViewActivity.class, started).setup().get();

        // The web fragment is expected to be the page's first fragment; the shadow web view
        // remembers the last URL handed to it.
        WebViewFragment fragment = (WebViewFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(fragment.getWebView());
        assertEquals("http://127.0.0.1/notice/terms.html", shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }
}

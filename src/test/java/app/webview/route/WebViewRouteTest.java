package app.webview.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cybelio.preview.PhotoPreviewActivity;
import com.tencent.fennovex.R;
import com.tencent.fennovex.folder.LctWebBrowseActivity;
import com.tencent.fennovex.folder.LctWebGouWuActivity;
import com.tencent.fennovex.page.IPageService;
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity;
import com.tencent.fennovex.pageentity_impl.webview.lct.LctWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import app.bridge.LctWebViewFragment;
import app.page2.PageHost;
import router2.RouterInitializer;
import router2.ServiceLocator;
import testutil.AppBackendKt;
import testutil.StartedScreenKt;

@RunWith(RobolectricTestRunner.class)
public class WebViewRouteTest {

    private FragmentActivity from;
    private IPageService pages;

    @Before
    public void signIn() throws Exception {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Pages outside the guest list open for a signed-in user only.
        AppBackendKt.signIn("30002");
        pages = ServiceLocator.getService(IPageService.class);
    }

    @After
    public void signOut() {
        AppBackendKt.signOut();
    }

    /** An external-site link opens the external web screen on the decoded address. */
    @Test
    public void externalLinkOpensTheExternalWebScreen() throws Exception {
        PageHost page = pages.createPage(from, "lct://externalWeb?url=http%3A%2F%2F127.0.0.1%2Fsite.html%3Fa%3D1", true, null);
        assertTrue(page instanceof ExternalWebViewRoute);
        page.create().go();
        Intent started = StartedScreenKt.nextStarted(from);
        assertEquals(ExternalWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/site.html?a=1", started.getStringExtra("url"));
    }

    /** A web link goes through the page service to the web screen, whose page asks the bridge to
     * preview two images: the previewer opens on the current one, and a tap closes it. */
    @Test
    public void webLinkOpensTheWebScreenWhosePageCallsTheBridge() throws Exception {
        PageHost page = pages.createPage(from, "lct://webview?url=http%3A%2F%2F127.0.0.1%2Fpage.html", true, null);
        assertTrue(page instanceof WebViewRoute);
        page.create().go();
        Intent started = StartedScreenKt.nextStarted(from);
        assertEquals(LctWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page.html", started.getStringExtra("url"));

        LctWebViewActivity web = Robolectric.buildActivity(LctWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LctWebViewFragment fragment = (LctWebViewFragment) web.getSupportFragmentManager().getFragments().get(0);
        Object bridge = shadowOf(fragment.getWebView().getView()).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String answer = (String) call.invoke(bridge, "previewImage",
                "{\"data\":{\"urls\":[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"],\"current\":\"http://127.0.0.1/b.png\"}}");
        assertEquals(0, new JSONObject(answer).getInt("code"));

        Intent preview = StartedScreenKt.nextStarted(web);
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoPreviewActivity previewer = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        ViewPager pager = previewer.findViewById(R.id.previewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A tap on the page closes the previewer once its opening has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.findViewWithTag(1).findViewById(R.id.photoView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(previewer.isFinishing());
    }

    /** A link that asks for the browse or the shopping slot opens the same web screen in that slot's
     * activity, which loads the link's page. */
    @Test
    public void browseAndShoppingLinksOpenTheirSlots() {
        for (Class<? extends LctWebViewActivity> slot : java.util.List.of(LctWebBrowseActivity.class, LctWebGouWuActivity.class)) {
            String flag = slot == LctWebBrowseActivity.class ? "browse=1" : "gouwu=1";
            pages.createPage(from, "lct://webview?" + flag + "&url=http%3A%2F%2F127.0.0.1%2Fshop.html", true, null).create().go();
            Intent started = StartedScreenKt.nextStarted(from);
            assertEquals(slot.getName(), started.getComponent().getClassName());
            LctWebViewActivity web = Robolectric.buildActivity(slot, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            LctWebViewFragment fragment = (LctWebViewFragment) web.getSupportFragmentManager().getFragments().get(0);
            assertEquals("http://127.0.0.1/shop.html", shadowOf(fragment.getWebView().getView()).getLastLoadedUrl());
            web.finish();
        }
    }
}

/*
 * Opens lct links through the page service and follows each into its screen. Before every test the
 * router is set up and a user signed in, and the user is signed out after. externalWeb links start
 * ExternalWebViewActivity with the decoded address, and the title in the link's parameter is
 * replaced. webview links start LctWebViewActivity, whose _dsbridge answers a previewImage call by
 * opening the photo previewer. browse=1 and gouwu=1 pick slot-specific subclasses that load the
 * same page. Each test reads the screen started from an activity with nextStarted, then builds
 * that screen from the intent.
 */
package app.webview.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.bridge.LctWebViewFragment;
import app.page2.PageHost;
import router2.RouterInitializer;
import router2.ServiceLocator;
import testutil.AppBackendKt;
import testutil.StartedScreenKt;

@RunWith(RobolectricTestRunner.class)
public class WebViewRouteTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @org.junit.Rule
    public final testutil.AppBackendRule backEnd = new testutil.AppBackendRule();

    /**
     * The activity that links are opened from; each test reads the next screen it started.
     */
    private FragmentActivity from;
    private IPageService pages;

    @Before
    public void signIn() throws Exception {
        // The router is initialised before the page service lookup below, so the service can be
        // resolved.
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Pages outside the guest list open for a signed-in user only.
        AppBackendKt.signIn("30002");
        pages = ServiceLocator.getService(IPageService.class);
    }

    @After
    public void signOut() {
        // Signing out after each test keeps the signed-in state from carrying into the next one.
        AppBackendKt.signOut();
    }

    /** An external-site link opens the external web screen on the decoded address; a page still
     * titled with the default app name is titled as an external site instead. */
    @Test
    public void externalLinkOpensTheExternalWebScreen() throws Exception {
        // The url parameter is percent-encoded, and its own query carries a navigationBarTitleText
        // value.
        PageHost page = pages.createPage(from, "lct://externalWeb?url=http%3A%2F%2F127.0.0.1%2Fsite.html%3FnavigationBarTitleText%3D%E7%A4%BA%E4%BE%8B%E5%BA%94%E7%94%A8", true, null);
        // The route type follows the link's host: externalWeb yields ExternalWebViewRoute, and
        // webview yields WebViewRoute further down.
        assertTrue(page instanceof ExternalWebViewRoute);
        // create() then go() starts the screen, and nextStarted then reads the intent started from
        // the source activity.
        page.create().go();
        Intent started = StartedScreenKt.nextStarted(from);
        assertEquals(ExternalWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The extra holds the fully decoded address, title parameter included.
        assertEquals("http://127.0.0.1/site.html?navigationBarTitleText=\u793a\u4f8b\u5e94\u7528", started.getStringExtra("url"));
        ActivityController<ExternalWebViewActivity> external = Robolectric.buildActivity(ExternalWebViewActivity.class, started).setup();
        // Idling lets work posted during setup run before the view tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is the external-site title, not the title passed in the link.
        assertTrue(texts(external.get().getWindow().getDecorView()).contains("\u5916\u90e8\u7f51\u7ad9\uff08\u8c28\u9632\u98ce\u9669\uff09"));
        external.pause().stop().destroy();
    }

    /**
     * Collects the text of every TextView by a depth-first walk, parents before their children;
     * other views add nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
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
        // The web screen's first fragment is the one holding the web view.
        LctWebViewFragment fragment = (LctWebViewFragment) web.getSupportFragmentManager().getFragments().get(0);
        // The page script's interface is registered under _dsbridge; the test calls it by
        // reflection with a method name and a JSON argument, as script would.
        Object bridge = shadowOf(fragment.getWebView().getView()).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets the call go through even when the bridge class itself is not public.
        call.setAccessible(true);
        String answer = (String) call.invoke(bridge, "previewImage",
                "{\"data\":{\"urls\":[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"],\"current\":\"http://127.0.0.1/b.png\"}}");
        // The answer is a JSON string, and code 0 is the value checked for an accepted call.
        assertEquals(0, new JSONObject(answer).getInt("code"));

        Intent preview = StartedScreenKt.nextStarted(web);
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoPreviewActivity previewer = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        ViewPager pager = previewer.findViewById(R.id.previewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // current names the second of the two urls, so the pager opens at index 1.
        assertEquals(1, pager.getCurrentItem());
        // A tap on the page closes the previewer once its opening has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Pages are tagged with their position, so tag 1 finds the page shown.
        pager.findViewWithTag(1).findViewById(R.id.photoView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(previewer.isFinishing());
    }

    /** A link that asks for the browse or the shopping slot opens the same web screen in that slot's
     * activity, which loads the link's page. */
    @Test
    public void browseAndShoppingLinksOpenTheirSlots() {
        for (Class<? extends LctWebViewActivity> slot : java.util.List.of(LctWebBrowseActivity.class, LctWebGouWuActivity.class)) {
            // Each slot is chosen by its own flag in the link's query, next to the same encoded
            // url.
            String flag = slot == LctWebBrowseActivity.class ? "browse=1" : "gouwu=1";
            pages.createPage(from, "lct://webview?" + flag + "&url=http%3A%2F%2F127.0.0.1%2Fshop.html", true, null).create().go();
            Intent started = StartedScreenKt.nextStarted(from);
            assertEquals(slot.getName(), started.getComponent().getClassName());
            LctWebViewActivity web = Robolectric.buildActivity(slot, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            LctWebViewFragment fragment = (LctWebViewFragment) web.getSupportFragmentManager().getFragments().get(0);
            // getLastLoadedUrl shows the page was loaded into the fragment's web view, not only
            // passed in the intent.
            assertEquals("http://127.0.0.1/shop.html", shadowOf(fragment.getWebView().getView()).getLastLoadedUrl());
            // The screen is finished before the next slot is opened.
            web.finish();
        }
    }
}

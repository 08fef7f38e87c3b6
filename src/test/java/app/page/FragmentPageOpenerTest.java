/*
 * Opens an lct route with FragmentPageOpener from a plain activity and checks the started intent.
 * Its component must be PlainActivity, and it must carry the route in a page_scheme extra. The
 * router is set up first, a user is signed in against the test back end before the open, and the
 * user is signed out at the end.
 */
package app.page;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router2.RouterInitializer;
import router2.ServiceLocatorTest;
import testutil.AppBackendKt;
import testutil.StartedScreenKt;

/** A native page (the page factory's default) opens its screen through the route table. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPageOpenerTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @org.junit.Rule
    public final testutil.AppBackendRule backEnd = new testutil.AppBackendRule();

    @Test
    public void standalonePageOpensTheScreenOfItsLctRoute() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppBackendKt.signIn("30002");

        new FragmentPageOpener("lct://routetest/activity/plain", from, true, null).create().go();

        // nextStarted gives the next intent that the activity started.
        Intent started = StartedScreenKt.nextStarted(from);
        assertEquals(ServiceLocatorTest.PlainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("lct://routetest/activity/plain", started.getStringExtra("page_scheme"));
        AppBackendKt.signOut();
    }
}

package router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.fennovex.evvivo_impl.EvvivoService;
import com.tencent.fennovex.evvivo_impl.IEvvivoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.AppBackendKt;
import testutil.StartedScreenKt;

/**
 * The router as the app starts it (RouterInitializer): tables come from the class folders, since
 * no dex file can be scanned here.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @org.junit.Rule
    public final testutil.AppBackendRule backEnd = new testutil.AppBackendRule();

    /** The screen that the test route table (ARouter$$Group$$routetest) names. */
    public static class PlainActivity extends Activity {
    }

    @Before
    public void initRouter() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
    }

    @Test
    public void providerIsFoundByItsInterfaceAndByItsPath() {
        IEvvivoService service = ServiceLocator.get(IEvvivoService.class);

        assertSame(EvvivoService.class, service.getClass());
        assertNotNull(((EvvivoService) service).getContext());
        assertSame(service, ARouter.getInstance().build("/evvivo/service/evvivo").navigation());
    }

    @Test
    public void screenIsOpenedByItsRouteWithTheBundleAsStringExtras() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("id", 5);
        // a signed-in user passes the route check (SafeInterceptor) to a page off the safety list
        AppBackendKt.signIn("30002");

        ServiceLocator.startActivity(from, "/routetest/activity/plain", bundle, null);

        Intent started = StartedScreenKt.nextStarted(from);
        assertEquals(PlainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5", started.getStringExtra("id"));
        AppBackendKt.signOut();
    }
}

package app.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cybelio.kmm.business.helper.KCookieHelper;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router2.RouterInitializer;
import router2.ServiceLocatorTest;

/** A native page (the page factory's default) opens its screen through the route table. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPageOpenerTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void standalonePageOpensTheScreenOfItsLctRoute() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountDownLatch login = new CountDownLatch(1);
        KCookieHelper.INSTANCE.setCookie("{\"qluin\":\"30002\"}", info -> { login.countDown(); return kotlin.Unit.INSTANCE; });
        for (int i = 0; i < 100 && login.getCount() > 0; i++) idle();

        new FragmentPageOpener("lct://routetest/activity/plain", from, true, null).create().go();

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(ServiceLocatorTest.PlainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("lct://routetest/activity/plain", started.getStringExtra("page_scheme"));
        CountDownLatch logout = new CountDownLatch(1);
        KCookieHelper.clearCookies(info -> { logout.countDown(); return kotlin.Unit.INSTANCE; });
        for (int i = 0; i < 100 && logout.getCount() > 0; i++) idle();
    }
}

package com.tencent.fennovex.sdk_impl.previewimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybelio.kmm.business.helper.KCookieHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

import router2.RouterInitializer;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** The preview route (a signed-in route) opens the preview screen, whose pager holds the
     * images it was given. */
    @Test
    public void previewRouteShowsTheGivenImages() throws Exception {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch login = new CountDownLatch(1);
        KCookieHelper.INSTANCE.setCookie("{\"qluin\":\"30003\"}", info -> { login.countDown(); return Unit.INSTANCE; });
        for (int i = 0; i < 100 && login.getCount() > 0; i++) idle();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"));

        ARouter.getInstance().build("/api/activity/previewimage")
                .withStringArrayList("urls", urls).withString("current", urls.get(1)).navigation(from);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(PreviewImageActivity.class.getName(), started.getComponent().getClassName());

        PreviewImageActivity page = Robolectric.buildActivity(PreviewImageActivity.class, started).setup().get();
        ImageGlideFragment fragment = (ImageGlideFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, fragment.adapter.getItemCount());
        CountDownLatch logout = new CountDownLatch(1);
        KCookieHelper.clearCookies(info -> { logout.countDown(); return Unit.INSTANCE; });
        for (int i = 0; i < 100 && logout.getCount() > 0; i++) idle();
    }
}

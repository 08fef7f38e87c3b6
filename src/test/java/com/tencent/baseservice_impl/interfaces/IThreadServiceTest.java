/*
 * Checks the router wiring for the thread service. After initialisation, the locator returns a
 * ThreadService for IThreadService, and the route path yields that same instance. It then queues a
 * task delayed by 500 ms and an immediate one on the UI thread. Once the main looper is advanced,
 * both must have run on the main looper, with the immediate task first.
 */
package com.tencent.baseservice_impl.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.fennovex.thread_impl.ThreadService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router2.RouterInitializer;
import router2.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class IThreadServiceTest {
    @Test
    public void threadServiceRouteRunsUiTasksOnTheMainThreadInOrder() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        IThreadService service = ServiceLocator.get(IThreadService.class);
        assertSame(ThreadService.class, service.getClass());
        assertSame(service, ARouter.getInstance().build("/thread/service/thread").navigation());

        List<String> ran = new ArrayList<>();
        service.executeOnUIThread(() -> ran.add("later:" + (Looper.myLooper() == Looper.getMainLooper())), 500);
        service.executeOnUIThread(() -> ran.add("now:" + (Looper.myLooper() == Looper.getMainLooper())));
        // 600 ms passes the 500 ms delay, so both tasks run inside this call; the immediate one is
        // due earlier, so it runs first even though it was posted second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        assertEquals(List.of("now:true", "later:true"), ran);
    }
}

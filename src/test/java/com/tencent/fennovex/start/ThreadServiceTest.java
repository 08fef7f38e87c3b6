/*
 * Checks that the thread service from the router runs network work off the main thread and delayed
 * database work on the looper of ThreadManager's database handler; each task records its thread
 * and releases a latch that the test awaits for up to five seconds.
 */
package com.tencent.fennovex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.baseservice_impl.interfaces.IThreadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import router2.ServiceLocator;
import threading.ThreadManager;

@RunWith(RobolectricTestRunner.class)
public class ThreadServiceTest {

    /** The thread service of route /thread/service/thread runs work off the main thread. */
    @Test
    public void runsWorkOnItsThreads() throws Exception {
        IThreadService service = ServiceLocator.getService(IThreadService.class);
        // Slot 0 holds the network task's thread and slot 1 the database task's, since a lambda
        // cannot assign a local variable.
        Thread[] ran = new Thread[2];
        CountDownLatch network = new CountDownLatch(1);
        service.executeOnNetWorkThread(() -> {
            ran[0] = Thread.currentThread();
            network.countDown();
        });
        assertTrue(network.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), ran[0]);

        CountDownLatch db = new CountDownLatch(1);
        service.executeOnDBhread(() -> {
            ran[1] = Thread.currentThread();
            db.countDown();
        }, 100);
        Looper dbLooper = ThreadManager.getDbHandler().getLooper();
        // Idling the database looper for 100 ms runs the task that was posted with a 100 ms delay.
        shadowOf(dbLooper).idleFor(Duration.ofMillis(100));
        assertTrue(db.await(5, TimeUnit.SECONDS));
        assertEquals(dbLooper.getThread(), ran[1]);
    }
}

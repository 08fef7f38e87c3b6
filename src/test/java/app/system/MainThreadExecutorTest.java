/*
 * Posts a task from a worker thread and checks it ran on the main looper. It then posts a delayed
 * task, calls cancelAll and advances the clock past the delay to show the task never ran.
 */
package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadExecutorTest {

    @Test
    public void aTaskPostedFromAWorkerRunsOnTheMainLooperAndCancelAllDropsPendingOnes() throws Exception {
        AtomicReference<Looper> ranOn = new AtomicReference<>();
        AtomicReference<String> dropped = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            MainThreadExecutor.post(() -> ranOn.set(Looper.myLooper()));
        });
        worker.start();
        worker.join();
        // The main looper runs posted tasks only when idle() drains it; join first ensures the
        // post has already happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper(), ranOn.get());

        MainThreadExecutor.postDelayed(() -> dropped.set("ran"), 100);
        MainThreadExecutor.cancelAll();
        // Advancing 200 ms passes the 100 ms delay, so the task would have run had cancelAll not
        // dropped it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertNull(dropped.get());
    }
}

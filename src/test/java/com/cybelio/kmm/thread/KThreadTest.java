/*
 * Checks that a KThread built with a background scope runs its work off the main thread and hands
 * the result to the callback on the main looper. The work returns its own Thread, so the result
 * shows which thread ran it, and the callback records the looper that delivered it. The work runs
 * on a real thread, so the test polls, idling the main looper on each pass, until a result arrives
 * or five seconds pass.
 */
package com.cybelio.kmm.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import coroutine.AppCoroutineScope;
import coroutine.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class KThreadTest {

    @Test
    public void workRunsInTheBackgroundAndItsResultArrivesOnTheMainLooper() throws Exception {
        Thread mainThread = Looper.getMainLooper().getThread();
        AtomicReference<Object> worker = new AtomicReference<>();
        AtomicReference<Looper> deliveredOn = new AtomicReference<>();

        KThread.create(AppCoroutineScope.background(), () -> Thread.currentThread())
                .configure(AppCoroutineScope.main(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        deliveredOn.set(Looper.myLooper());
                        worker.set(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Storing the error also ends the wait loop, so an error fails the looper
                        // check instead of running out the five seconds.
                        worker.set(e);
                    }
                })
                .start();

        long end = System.currentTimeMillis() + 5000;
        while (worker.get() == null && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper, where the result is delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no result was delivered", worker.get());
        assertNotEquals(mainThread, worker.get());
        assertEquals(Looper.getMainLooper(), deliveredOn.get());
    }
}

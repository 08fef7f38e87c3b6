/*
 * Checks that a task posted to the render thread runs on that thread, whether it is posted before
 * or after start, and that release ends the thread. Latches wait for each task, five seconds at
 * most, because the tasks run on a real thread.
 */
package com.example.x5render.openglv3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OpenGLThreadTest {
    @Test
    fun tasksPostedBeforeAndAfterStartRunOnTheRenderThreadUntilRelease() {
        val thread = OpenGLThread(RuntimeEnvironment.getApplication())
        val ranOn = ArrayList<String>()
        val first = CountDownLatch(1)
        val second = CountDownLatch(1)
        // Queued before the thread has its looper, then handed on once it runs.
        thread.post { ranOn.add(Thread.currentThread().name); first.countDown() }
        thread.start()
        assertTrue(first.await(5, TimeUnit.SECONDS))
        thread.post { ranOn.add(Thread.currentThread().name); second.countDown() }

        assertTrue(second.await(5, TimeUnit.SECONDS))
        // Both entries carry the render thread's name, so the early task was neither run on the
        // caller nor dropped.
        assertEquals(listOf("VodEmbeddedOpenGLThread", "VodEmbeddedOpenGLThread"), ranOn)

        thread.release()
        assertFalse(thread.isAlive)
    }
}

package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue

/** Runs what the app posted to the main thread, and gives its background work a moment. */
fun idleMain() {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(50)
}

/** Idles the main thread until the queue gets an answer (null after about five seconds). */
fun <T> awaitOnMain(queue: LinkedBlockingQueue<T>): T? {
    repeat(100) {
        queue.poll()?.let { return it }
        idleMain()
    }
    return null
}

/** Idles the main thread until done() holds (or about ten seconds passed). */
fun waitOnMain(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

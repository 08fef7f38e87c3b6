package app.frame

import android.os.Looper
import frame.FrameListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FrameCallbackManagerTest {
    private class Counter : FrameListener {
        var frames = 0
        override fun isOpen() = true
        override fun doFrame(frameTimeNanos: Long) {
            frames++
        }
    }

    @Test
    fun addedListenerRunsOnTheNextFrameAndRemovedOneDoesNot() {
        val added = Counter()
        val removed = Counter()
        val manager = FrameCallbackManager.getInstance()
        manager.addCallback(added)
        manager.addCallback(removed)
        manager.removeCallback(removed)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        assertEquals(1, added.frames)
        assertEquals(0, removed.frames)
    }
}

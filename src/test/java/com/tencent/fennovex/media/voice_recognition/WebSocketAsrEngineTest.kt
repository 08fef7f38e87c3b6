/*
 * Runs a speech recognition session under Robolectric with a fake microphone and checks the text
 * that comes back. The shadowed AudioRecord hands out zero-low, 0x10-high byte pairs until
 * Microphone.left runs out, then returns nothing. The test sets that counter, grants the record
 * permission, subscribes to the EventBus, starts recognition through the bridge, waits until the
 * recorder is drained, stops, and waits for a final result or an error. The recording thread and
 * the test share only the counter, and the subscriber fills the events list that the waits poll.
 */
package com.tencent.fennovex.media.voice_recognition

import android.Manifest
import android.media.AudioRecord
import android.os.Looper
import app.bridge2.VoiceRecognitionBridge
import app.events.VoiceRecognitionEvent
import backend.BackendServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Speech recognition from the JS bridge: the engine streams the recorder's PCM to the ASR socket, and the page gets the final text as an event. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebSocketAsrEngineTest.Microphone::class])
class WebSocketAsrEngineTest {
    /** The microphone: one second of a 16 kHz tone (loud samples), then nothing. */
    @Implements(AudioRecord::class)
    class Microphone {
        /**
         * Bytes of sound still to hand out; the test sets it and the recording thread counts it
         * down, so it is volatile.
         */
        companion object {
            @Volatile var left = 0
            /**
             * 800 bytes matches the 400 frames reported below at two bytes per frame.
             */
            @Implementation @JvmStatic fun native_get_min_buff_size(rate: Int, channels: Int, format: Int) = 800
        }
        @Implementation protected fun native_start(event: Int, session: Int) = AudioRecord.SUCCESS
        @Implementation protected fun native_get_buffer_size_in_frames() = 400
        @Implementation protected fun native_read_in_byte_array(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
            // Clearing the low bit keeps each read whole 16-bit samples, so a request of 801 bytes
            // with 32000 left yields 800.
            val n = minOf(size, left) and 1.inv()
            for (i in 0 until n step 2) { data[offset + i] = 0; data[offset + i + 1] = 0x10 } // 4096
            left -= n
            // Once drained, the read returns 0 after a short pause, so a reader that calls in a
            // loop does not spin.
            if (n == 0) Thread.sleep(5)
            return n
        }
    }

    private val server = BackendServer.startForApp(0)

    @After fun stop() { server.stop() }

    /**
     * Polls for up to 10 s, idling the main looper on each pass so posted callbacks and events
     * run; on timeout it returns quietly and the assertions after it report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    private val events = mutableListOf<VoiceRecognitionEvent>()

    @Subscribe fun onEvent(event: VoiceRecognitionEvent) { events.add(event) }

    @Test
    fun streamsTheRecordingAndDeliversTheFinalText() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // 32000 bytes is 16000 two-byte samples, the one second of sound that the expected text
        // reports.
        Microphone.left = 32000
        EventBus.getDefault().register(this)
        var started: Any? = null
        VoiceRecognitionBridge.startVoiceRecognition(mapOf("partialResults" to false), app) { started = it }
        // The cast needs the callback to have run before startVoiceRecognition returned; a null
        // here would throw.
        assertEquals(0, (started as Map<*, *>)["retcode"])
        // Both conditions are needed: the session has started, and the microphone has handed out
        // every byte.
        waitFor { events.any { it.type == "started" } && Microphone.left == 0 }
        Thread.sleep(200) // the last frames leave the recorder
        VoiceRecognitionBridge.stopVoiceRecognition(mapOf("cancel" to false)) {}
        // An error also ends the wait, so a failed session shows up in the last event's assertion
        // instead of as a 10 s stall.
        waitFor { events.any { it.type == "finalResult" || it.type == "error" } }
        EventBus.getDefault().unregister(this)
        // The last event must be the final result; the text's one second in all and one second
        // voiced match the 32000 loud bytes fed in.
        assertEquals(VoiceRecognitionEvent("finalResult", mapOf("text" to "[1.0 s, 1.0 s voiced]")), events.last())
    }
}

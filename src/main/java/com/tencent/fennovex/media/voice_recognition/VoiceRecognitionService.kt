package com.tencent.fennovex.media.voice_recognition

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.events.VoiceRecognitionEvent
import com.tencent.fennovex.media.audio_player.focus.AudioFocusManager
import org.greenrobot.eventbus.EventBus

/**
 * The page's speech-to-text session (startVoiceRecognition / stopVoiceRecognition): checks the
 * microphone permission, takes the audio focus, runs the recognition engine and posts what it
 * hears as VoiceRecognitionEvent ("started", "volumeChanged", "partialResult", "finalResult",
 * "error", "cancelled").
 */
object VoiceRecognitionService {
    private val engine: VoiceRecognizer by lazy { WebSocketAsrEngine() }
    private var focus: AudioFocusManager? = null

    /** 0 when started; 1001 without the microphone permission; -2 when the audio focus is refused; -1 when the engine does not start. */
    @JvmStatic
    fun start(context: Context, language: String, partialResult: Boolean): Int {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return 1001
        }
        val focusManager = AudioFocusManager(context.applicationContext)
        if (!focusManager.requestFocus()) {
            return -2
        }
        focus = focusManager
        val started = engine.start(context, language, partialResult, object : VoiceRecognizer.RecognitionListener {
            override fun onReady() = post("started", emptyMap<String, Any>())

            override fun onVolumeChanged(volume: Float) = post("volumeChanged", mapOf("volume" to volume))

            override fun onPartialResult(s: String) = post("partialResult", mapOf("text" to s))

            override fun onFinalResult(s: String) {
                releaseFocus()
                post("finalResult", mapOf("text" to s))
            }

            override fun onError(errorCode: Int, message: String) {
                releaseFocus()
                post("error", mapOf("errCode" to errorCode, "errMsg" to message))
            }
        })
        if (!started) {
            releaseFocus()
            return -1
        }
        return 0
    }

    /** Ends the recording; the final text follows as a "finalResult" event. */
    @JvmStatic
    fun stop() {
        engine.stop()
    }

    @JvmStatic
    fun cancel() {
        engine.cancel()
        releaseFocus()
        post("cancelled", emptyMap<String, Any>())
    }

    /** Builds the recognition engine before the first start (the full audio panel opens). */
    @JvmStatic
    fun prepare() {
        engine
    }

    /** Ends a running recording without an answer and gives the audio focus back (the panel closes). */
    @JvmStatic
    fun release() {
        engine.cancel()
        releaseFocus()
    }

    private fun releaseFocus() {
        focus?.abandonFocus()
        focus = null
    }

    private fun post(type: String, data: Map<String, Any>) {
        EventBus.getDefault().post(VoiceRecognitionEvent(type, data))
    }
}

/*
 * Requests and abandons media audio focus for playback, and turns the system's focus changes into
 * calls on one AudioFocusCallback. On API 26 and later, requestFocus builds an AudioFocusRequest
 * with this object as the listener on a main-thread Handler; on older versions it uses the
 * stream-based request, and abandonFocus releases whichever form was used. onAudioFocusChange
 * updates three flags at once, then posts the matching callback call to the main thread.
 * setCallback should run before focus changes arrive, because each posted action reads the
 * callback when it runs and does nothing if none is set.
 */
package com.tencent.fennovex.media.audio_player.focus

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import logging.Logger3

class AudioFocusManager(context: Context) : AudioManager.OnAudioFocusChangeListener {

    interface AudioFocusCallback {
        fun setVolume(volume: Float)
        fun duckVolume(volume: Float)
        fun onFocusRestored()
        fun pausePlayback()
    }

    private val appContext: Context = context
    private val audioManager: AudioManager? =
        appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private var focusRequest: AudioFocusRequest? = null
    /**
     * True only after a GRANTED request or a GAIN change; a duckable loss leaves it as it is.
     */
    private var focused = false
    /**
     * Set by a transient loss and cleared by GAIN, a permanent LOSS or abandonFocus; GAIN reads it
     * to decide whether onFocusRestored must be sent.
     */
    private var pausedByTransientLoss = false
    /**
     * Set by a duckable loss so that the next GAIN sets volume back to 1; cleared on the same
     * events as the pause flag.
     */
    private var duckedByTransientLoss = false
    private var callback: AudioFocusCallback? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    // No-op listener; focus changes are delivered to onAudioFocusChange.
    private val focusListener: AudioManager.OnAudioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { }

    fun requestFocus(): Boolean {
        // A repeat request while focus is held returns true without asking the system again, so
        // focusRequest still holds the request that abandonFocus will release.
        if (focused) return true

        val result: Int?
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .setOnAudioFocusChangeListener(this, mainHandler)
                .setWillPauseWhenDucked(false)
                .build()
            focusRequest = request
            // A null audioManager leaves result null, which the check below treats as denied.
            result = audioManager?.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            result = audioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }

        // Only GRANTED counts; any other result, including a delayed grant or a failure, leaves
        // focused false.
        focused = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        if (focused) {
            Logger3.info("[AudioFocusManager] Audio focus granted")
        } else {
            Logger3.error("[AudioFocusManager] Audio focus request denied: result=$result")
        }
        return focused
    }

    fun abandonFocus() {
        // This returns early when focus is neither held nor paused by a transient loss, which
        // holds after a LOSS callback.
        if (!focused && !pausedByTransientLoss) return

        focused = false
        pausedByTransientLoss = false
        duckedByTransientLoss = false

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and later, the same request object that was passed to requestAudioFocus is
            // handed back here; clearing it afterwards makes the next requestFocus build a new
            // one.
            focusRequest?.let { audioManager?.abandonAudioFocusRequest(it) }
            focusRequest = null
        } else {
            @Suppress("DEPRECATION")
            audioManager?.abandonAudioFocus(this)
        }
        Logger3.info("[AudioFocusManager] Audio focus abandoned")
    }

    fun setCallback(callback: AudioFocusCallback) {
        this.callback = callback
    }

    override fun onAudioFocusChange(focusChange: Int) {
        Logger3.debug("[AudioFocusManager] Focus change: $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                focused = true
                // A GAIN undoes a duck and a transient pause, the duck first.
                if (duckedByTransientLoss) {
                    duckedByTransientLoss = false
                    mainHandler.post { restoreVolume() }
                }
                if (pausedByTransientLoss) {
                    pausedByTransientLoss = false
                    mainHandler.post { notifyFocusRestored() }
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                focused = false
                // Clearing these flags means a GAIN after a permanent loss does not report focus as
                // restored.
                pausedByTransientLoss = false
                duckedByTransientLoss = false
                mainHandler.post { pauseOnPermanentLoss() }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                focused = false
                pausedByTransientLoss = true
                mainHandler.post { pauseOnTransientLoss() }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // focused is left unchanged here because ducking keeps playback running at a lower
                // volume.
                duckedByTransientLoss = true
                mainHandler.post { duckOnTransientLoss() }
            }
        }
    }

    private fun pauseOnPermanentLoss() {
        callback?.pausePlayback()
        Logger3.info("[AudioFocusManager] AUDIOFOCUS_LOSS → paused (permanent)")
    }

    private fun pauseOnTransientLoss() {
        callback?.pausePlayback()
        Logger3.info("[AudioFocusManager] AUDIOFOCUS_LOSS_TRANSIENT → paused (transient)")
    }

    private fun duckOnTransientLoss() {
        // 0.2f is the ducked volume; restoreVolume sets it back to 1f on the next GAIN.
        callback?.duckVolume(0.2f)
        Logger3.info("[AudioFocusManager] AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK → volume ducked")
    }

    private fun restoreVolume() {
        callback?.setVolume(1f)
        Logger3.info("[AudioFocusManager] AUDIOFOCUS_GAIN → volume restored")
    }

    private fun notifyFocusRestored() {
        callback?.onFocusRestored()
        Logger3.info("[AudioFocusManager] AUDIOFOCUS_GAIN → focus restored, notifying upper layer")
    }

}

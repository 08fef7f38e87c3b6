/*
 * Declares the recorder contract, whose calls are start, pause, resume and stop. Each call takes
 * optional one-shot callbacks, and each error arrives as a code and a message. Listeners added
 * through addListener implement hooks with empty default bodies, so an implementer overrides only
 * the events it needs.
 */
package com.tencent.fennovex.media.audio_recorder.core

import android.content.Context
import com.tencent.fennovex.media.audio_recorder.config.AudioRecorderConfig

/**
 * 录音器接口：AudioRecorderManager 实现，调用方通过 AudioRecorderListener 接收录音事件。
 */
interface AudioRecorder {

    /**
     * Both callbacks default to null, so a caller may pass neither and rely on listeners instead.
     */
    fun startRecording(
        context: Context,
        config: AudioRecorderConfig,
        onStarted: (() -> Unit)? = null,
        onError: ((Int, String) -> Unit)? = null
    )

    fun pauseRecording(onPaused: (() -> Unit)? = null, onError: ((Int, String) -> Unit)? = null)

    fun resumeRecording(onResumed: (() -> Unit)? = null, onError: ((Int, String) -> Unit)? = null)

    /** onStopped 收到文件路径与文件大小（字节）。 */
    fun stopRecording(onStopped: ((String, Long) -> Unit)? = null, onError: ((Int, String) -> Unit)? = null)

    fun addListener(listener: AudioRecorderListener)

    fun removeListener(listener: AudioRecorderListener)

    val isRecording: Boolean

    /**
     * 录音事件回调
     */
    interface AudioRecorderListener {
        fun onRecordingStart() {}
        fun onRecordingPause() {}
        fun onRecordingResume() {}
        /**
         * Unlike stopRecording's onStopped, which receives only the path and size, this hook also
         * receives the duration in milliseconds.
         */
        fun onRecordingStop(filePath: String, durationMs: Long, sizeBytes: Long) {}
        fun onRecordingError(errorCode: Int, errorMessage: String) {}
        fun onFrameRecorded(frameData: ByteArray, isLastFrame: Boolean) {}
        fun onInterruptionBegin() {}
        fun onInterruptionEnd() {}
    }
}

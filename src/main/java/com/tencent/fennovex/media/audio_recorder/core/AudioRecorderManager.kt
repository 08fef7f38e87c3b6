/*
 * Records microphone audio into a single file as WAV, raw PCM or AAC, through one shared instance.
 * A start checks permission, state and config, asks for audio focus, creates the file, an
 * AudioRecord and the matching output sink, then hands them to a recording thread. Pause, resume
 * and stop move a three-state machine between IDLE, RECORDING and PAUSED and tell every listener,
 * catching each listener's exception. A stop finalizes the output, reads the file size, notifies,
 * then releases everything. Losing focus while recording triggers an automatic pause, while
 * regaining it only notifies listeners.
 */
package com.tencent.fennovex.media.audio_recorder.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.tencent.fennovex.media.audio_recorder.config.AudioFormatType
import com.tencent.fennovex.media.audio_recorder.config.AudioRecorderConfig
import com.tencent.fennovex.media.audio_recorder.file.RecordingFileManager
import audio2.AudioEncoder
import logging.Logger3
import recorder.AudioRecordingThread
import wav.WavHeaderWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 音频录制器管理器
 *
 * 支持 WAV/PCM/AAC 三种格式
 *
 * ## 使用方式
 * ```kotlin
 * val recorder = AudioRecorderManager.instance
 * recorder.addListener(object : AudioRecorder.AudioRecorderListener {
 *     override fun onRecordingStart() { /* 开始 */ }
 *     override fun onRecordingPause() { /* 暂停 */ }
 *     override fun onRecordingStop(filePath: String, durationMs, sizeBytes) { /* 停止 */ }
 *     override fun onRecordingError(errorCode, errorMessage) { /* 错误 */ }
 * })
 * recorder.startRecording(context, AudioRecorderConfig())
 * recorder.pauseRecording()
 * recorder.resumeRecording()
 * recorder.stopRecording()
 * ```
 *
 * ## 功能特性
 * - 支持 WAV/PCM/AAC 格式录制
 * - WAV 格式停止时自动修正文件头
 * - 响应音频焦点变化，自动暂停录制
 * - 支持暂停/恢复功能
 *
 */
@Suppress("unused", "AnonymousFunctionMayBeConstant")
internal class AudioRecorderManager private constructor() : AudioRecorder, AudioManager.OnAudioFocusChangeListener {
    
    /**
     * 录制状态
     */
    private enum class RecordingState {
        /**
         * startRecording proceeds only from IDLE, pause only from RECORDING, resume only from
         * PAUSED, and stop from either RECORDING or PAUSED; every other combination reports code
         * 1002.
         */
        IDLE,       // 未录制
        RECORDING,  // 录制中
        PAUSED      // 已暂停
    }
    
    /**
     * With the constructor private, instance is the only way to obtain a recorder, so all callers
     * share one state machine, one listener list and one output at a time.
     */
    companion object {
        /**
         * 获取录音器单例实例（延迟初始化，线程安全）
         */
        val instance: AudioRecorderManager by lazy { AudioRecorderManager() }
    }
    
    // ==================== AudioRecorder 接口实现 ====================
    
    override fun startRecording(
        context: Context,
        config: AudioRecorderConfig,
        onStarted: (() -> Unit)?,
        onError: ((Int, String) -> Unit)?
    ) {
        // 检查前置条件
        if (!checkStartPreconditions(context, config, onError)) {
            // The precondition check has already reported the error through listeners and onError,
            // so nothing is opened and state is left unchanged.
            return
        }
        
        // Steps run in a fixed order: focus, file, AudioRecord, output sink, thread. An exception
        // from any step lands in the catch, which tears down whatever was built so far.
        try {
            // 请求音频焦点
            if (!requestAudioFocus(context)) {
                // A refused or unavailable focus request is only logged and recording still
                // starts, but hasAudioFocus stays false, so later focus-loss events will not
                // auto-pause.
                Logger3.error("AudioRecorderManager: 音频焦点请求失败，但继续录音")
            }
            
            // 创建录音文件
            val appContext = context.applicationContext
            val manager = RecordingFileManager(appContext)
            // A null file turns into an exception here, which the catch reports as code 1006
            // carrying this message.
            outputFile = manager.createRecordingFile(config.format)
                ?: throw IllegalStateException("创建录音文件失败")
            fileManager = manager
            
            // 创建音频录制器
            audioRecord = createAudioRecord(config)
            // The AudioRecord constructor can yield an uninitialized object instead of throwing,
            // for example when the microphone is unavailable, so its state is checked explicitly.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                throw IllegalStateException("AudioRecord 初始化失败")
            }
            
            // 根据格式初始化编码/输出
            initEncoder(config, outputFile!!)
            
            // 创建并启动录音线程
            startRecordingThread(config)
            
            // State and the config copy are written only after the thread is running.
            // finalizeOutput later reads the format from this stored copy, not from the caller's
            // object.
            state = RecordingState.RECORDING
            this.config = config.copy()
            // Reset for the new session; onDataWritten adds to it as the thread reports writes.
            recordedBytes = 0
            
            // 通知监听器
            listeners.forEach { listener ->
                try {
                    listener.onRecordingStart()
                } catch (e: Throwable) {
                    Logger3.error("AudioRecorderManager: onRecordingStart 回调异常: $e")
                }
            }
            
            // onStarted runs only after every listener has been told of the start.
            onStarted?.invoke()
            Logger3.info("AudioRecorderManager: 录音已启动，格式: ${config.format.value}")
            
        } catch (e: Throwable) {
            Logger3.error("AudioRecorderManager: 开始录音失败: $e")
            // With its default stopThread=true, this also stops and joins a thread that was
            // already started, closes the stream or encoder, and abandons focus.
            releaseResources()
            state = RecordingState.IDLE
            notifyError(1006, "开始录音失败: ${e.message}", onError)
        }
    }
    
    override fun pauseRecording(onPaused: (() -> Unit)?, onError: ((Int, String) -> Unit)?) {
        if (state != RecordingState.RECORDING) {
            notifyError(1002, "录音器未在录音状态", onError)
            return
        }
        
        try {
            // If the thread's pause throws, state is never set, so the recorder stays RECORDING
            // and code 9999 is reported.
            recordingThread?.pause()
            isCapturing.set(false)
            state = RecordingState.PAUSED
            
            listeners.forEach { listener ->
                try {
                    listener.onRecordingPause()
                } catch (e: Throwable) {
                    Logger3.error("AudioRecorderManager: onRecordingPause 回调异常: $e")
                }
            }
            
            onPaused?.invoke()
            Logger3.info("AudioRecorderManager: 录音已暂停")
            
        } catch (e: Throwable) {
            Logger3.error("AudioRecorderManager: 暂停录音失败: $e")
            notifyError(9999, "暂停录音失败: ${e.message}", onError)
        }
    }
    
    override fun resumeRecording(onResumed: (() -> Unit)?, onError: ((Int, String) -> Unit)?) {
        if (state != RecordingState.PAUSED) {
            notifyError(1002, "录音器未在暂停状态", onError)
            return
        }
        
        try {
            // The mirror of pause: the thread resumes and isCapturing is raised again; a throw
            // here leaves state PAUSED and reports 9999.
            recordingThread?.resumeRecording()
            isCapturing.set(true)
            state = RecordingState.RECORDING
            
            listeners.forEach { listener ->
                try {
                    listener.onRecordingResume()
                } catch (e: Throwable) {
                    Logger3.error("AudioRecorderManager: onRecordingResume 回调异常: $e")
                }
            }
            
            onResumed?.invoke()
            Logger3.info("AudioRecorderManager: 录音已恢复")
            
        } catch (e: Throwable) {
            Logger3.error("AudioRecorderManager: 恢复录音失败: $e")
            notifyError(9999, "恢复录音失败: ${e.message}", onError)
        }
    }
    
    override fun stopRecording(onStopped: ((String, Long) -> Unit)?, onError: ((Int, String) -> Unit)?) {
        // Both active states are accepted, so a paused recording can be stopped without resuming
        // first.
        if (state !in listOf(RecordingState.RECORDING, RecordingState.PAUSED)) {
            notifyError(1002, "录音器未在录音状态", onError)
            return
        }
        
        try {
            // 停止录音线程
            isCapturing.set(false)
            // The thread is asked to stop and given up to 2000 ms. If it is still alive
            // afterwards, the code only logs and carries on finalizing.
            recordingThread?.stopRecording()
            recordingThread?.join(2000)
            if (recordingThread?.isAlive == true) {
                Logger3.error("AudioRecorderManager: 录音线程未在规定时间内结束")
            }
            
            // Finalizing must come before getOutputFileInfo, so the reported size includes the
            // flushed encoder output or the rewritten WAV header.
            finalizeOutput()
            
            val (filePath, fileSize) = getOutputFileInfo()
            
            // State becomes IDLE before listeners hear onRecordingStop, so isRecording already
            // reads false inside their callbacks.
            state = RecordingState.IDLE
            
            listeners.forEach { listener ->
                try {
                    // Duration is read from the thread object, which is still referenced because
                    // release has not run yet; onStopped itself receives only the path and size.
                    listener.onRecordingStop(
                        filePath,
                        recordingThread?.getEffectiveDurationMillis() ?: 0L,
                        fileSize
                    )
                } catch (e: Throwable) {
                    Logger3.error("AudioRecorderManager: onRecordingStop 回调异常: $e")
                }
            }
            
            onStopped?.invoke(filePath, fileSize)
            Logger3.info("AudioRecorderManager: 录音已停止，文件: $filePath, 大小: $fileSize")
            
        } catch (e: Throwable) {
            Logger3.error("AudioRecorderManager: 停止录音失败: $e")
            state = RecordingState.IDLE
            handleStopError(e, onError)
        }
        
        // Runs after both success and failure. stopThread=false skips a second stop and join, but
        // the thread reference is still cleared and the AudioRecord, encoder and stream are
        // released.
        releaseResources(stopThread = false)
    }
    
    override fun addListener(listener: AudioRecorder.AudioRecorderListener) {
        // addIfAbsent keeps a listener from being registered twice, so each event reaches it once;
        // the copy-on-write list lets notification loops iterate while listeners are added or
        // removed.
        listeners.addIfAbsent(listener)
    }
    
    override fun removeListener(listener: AudioRecorder.AudioRecorderListener) {
        listeners.remove(listener)
    }
    
    // ==================== 扩展功能 ====================
    
    /**
     * 检查录音是否在进行中
     */
    override val isRecording: Boolean
        get() = state == RecordingState.RECORDING
    
    // ==================== AudioManager.OnAudioFocusChangeListener ====================
    
    override fun onAudioFocusChange(focusChange: Int) {
        Logger3.info("AudioRecorderManager: 音频焦点变化: $focusChange")
        // All three loss kinds, including the duckable one, lead to the same automatic pause; any
        // other focus value falls through with only the log line.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Logger3.info("AudioRecorderManager: 重新获得音频焦点")
                handleFocusGain()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Logger3.error("AudioRecorderManager: 永久失去音频焦点，暂停录音")
                handleAudioFocusLoss()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Logger3.error("AudioRecorderManager: 暂时失去音频焦点，暂停录音")
                handleAudioFocusLoss()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Logger3.error("AudioRecorderManager: 短暂失去音频焦点，暂停录音")
                handleAudioFocusLoss()
            }
        }
    }
    
    // ==================== 私有方法 ====================
    
    /**
     * 检查录制前置条件
     * @return true 表示条件满足，false 表示不满足（已通知错误）
     */
    private fun checkStartPreconditions(context: Context, config: AudioRecorderConfig, onError: ((Int, String) -> Unit)?): Boolean {
        // The checks run in this order, so a missing permission is reported as 1001 even when the
        // recorder is also busy or the config is invalid.
        if (!hasRecordPermission(context)) {
            notifyError(1001, "录音权限被拒绝", onError)
            return false
        }
        
        if (state != RecordingState.IDLE) {
            notifyError(1002, "录音器正在使用中", onError)
            return false
        }
        
        // getValidationError supplies the detail; when it returns null, a generic message goes out
        // with the same code 1003.
        if (!config.isValid) {
            val errorMsg = config.getValidationError() ?: "录音配置无效"
            notifyError(1003, errorMsg, onError)
            Logger3.error("AudioRecorderManager: 配置验证失败 - $errorMsg")
            return false
        }
        
        if (!config.audioSource.isSupported) {
            notifyError(1008, "音频源无效: ${config.audioSource.value}", onError)
            return false
        }
        
        return true
    }
    
    /**
     * 检查录音权限
     */
    private fun hasRecordPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * 根据格式初始化输出编码器
     */
    private fun initEncoder(config: AudioRecorderConfig, outputFile: File) {
        // WAV and PCM both write raw samples through one FileOutputStream, and WAV first writes a
        // header built from sample rate and channel count. AAC instead constructs an encoder that
        // is handed the file.
        when (config.format) {
            AudioFormatType.WAV -> {
                pcmOutput = FileOutputStream(outputFile)
                WavHeaderWriter.writeWavHeader(pcmOutput!!, config.sampleRate, config.numberOfChannels)
            }
            AudioFormatType.PCM -> {
                pcmOutput = FileOutputStream(outputFile)
            }
            AudioFormatType.AAC -> {
                aacEncoder = AudioEncoder(
                    config.format,
                    config.sampleRate,
                    config.numberOfChannels,
                    config.encodeBitRate,
                    outputFile
                )
                // A false return from start is turned into an exception, so startRecording's catch
                // releases the partly built encoder.
                if (!aacEncoder!!.start()) {
                    throw IllegalStateException("初始化音频编码器失败")
                }
            }
        }
    }
    
    /**
     * 创建并启动录音线程
     */
    private fun startRecordingThread(config: AudioRecorderConfig) {
        // Raised before the thread starts; pause, resume and stop flip it alongside the matching
        // thread calls.
        isCapturing.set(true)
        
        val callbacks = object : AudioRecordingThread.AudioRecordingCallbacks {
            // Each listener's exception is caught separately, so one failing consumer does not
            // keep a frame from reaching the others.
            override fun onFrameReady(frameData: ByteArray, last: Boolean) {
                listeners.forEach { listener ->
                    try {
                        listener.onFrameRecorded(frameData, last)
                    } catch (e: Throwable) {
                        Logger3.error("AudioRecorderManager: onFrameRecorded 回调异常: $e")
                    }
                }
            }
            
            override fun onDataWritten(data: ByteArray, size: Int) {
                // Running total of bytes the thread reports as written; reset to zero in
                // startRecording.
                recordedBytes += size
            }
            
            // Posted to the main looper so the stop runs there. It fires only while RECORDING, so
            // a finish report that arrives while PAUSED, or after a manual stop has set IDLE, is
            // ignored.
            override fun onRecordingFinished() {
                mainHandler.post {
                    if (state == RecordingState.RECORDING) {
                        stopRecording({ _, _ ->
                            Logger3.info("AudioRecorderManager: 录音已自动停止（达到最大时长）")
                        }, { code, msg ->
                            Logger3.error("AudioRecorderManager: 自动停止录音失败: $code - $msg")
                        })
                    }
                }
            }
            
            override fun onError(errorCode: Int, errorMsg: String) {
                // Thread-reported errors reach listeners only, because no caller callback exists
                // at this point.
                notifyError(errorCode, errorMsg, null)
            }
        }
        
        // The thread receives the AudioRecord and whichever sink initEncoder created: for AAC
        // pcmOutput is null, and for WAV or PCM aacEncoder is null.
        recordingThread = AudioRecordingThread(audioRecord!!, config, callbacks).apply {
            setOutput(aacEncoder, pcmOutput)
            startRecording()
        }
    }
    
    /**
     * 完成输出（刷新编码器/关闭流）
     */
    private fun finalizeOutput() {
        // Branches on the stored config. The WAV stream must be closed before updateWavHeader
        // runs, so the header is patched against the file's final length.
        when (config.format) {
            AudioFormatType.WAV -> {
                pcmOutput?.close()
                pcmOutput = null
                outputFile?.let { WavHeaderWriter.updateWavHeader(it) }
            }
            AudioFormatType.PCM -> {
                pcmOutput?.close()
                pcmOutput = null
            }
            AudioFormatType.AAC -> {
                aacEncoder?.finish()
                aacEncoder = null
            }
        }
    }
    
    /**
     * 获取输出文件信息
     */
    private fun getOutputFileInfo(): Pair<String, Long> {
        // With no output file, the path is empty and the size is 0; File.length also returns 0 for
        // a file that does not exist.
        val path = outputFile?.absolutePath ?: ""
        val size = outputFile?.length() ?: 0L
        return path to size
    }
    
    /**
     * 释放录音资源
     */
    private fun releaseResources(stopThread: Boolean = true) {
        // Focus is abandoned first on every release path, whether start failed or stop completed.
        abandonAudioFocus()
        hasAudioFocus.set(false)
        
        // Captured before the reference is cleared. When a thread existed, the AudioRecord is only
        // released here; when none existed, it is stopped first and then released.
        val wasThreadAlive = recordingThread != null
        if (stopThread) {
            try {
                recordingThread?.stopRecording()
                // The join waits at most 1000 ms; a thread still running after that is dropped
                // from the reference anyway.
                recordingThread?.join(1000)
            } catch (e: Throwable) {
                Logger3.error("AudioRecorderManager: 等待录音线程结束失败: $e")
            }
        }
        recordingThread = null
        
        try {
            if (!wasThreadAlive) {
                audioRecord?.stop()
            }
            audioRecord?.release()
        } catch (e: Throwable) {
            Logger3.error("AudioRecorderManager: 释放 AudioRecord 失败: $e")
        }
        audioRecord = null
        
        try { aacEncoder?.release() } catch (e: Throwable) { Logger3.error("AudioRecorderManager: 释放编码器失败: $e") }
        aacEncoder = null
        
        try { pcmOutput?.close() } catch (e: Throwable) { Logger3.error("AudioRecorderManager: 关闭输出流失败: $e") }
        pcmOutput = null
        
        fileManager?.reset()
        fileManager = null
        
        Logger3.debug("AudioRecorderManager: 资源已清理")
    }
    
    /**
     * 创建 AudioRecord
     */
    private fun createAudioRecord(config: AudioRecorderConfig): AudioRecord {
        val audioSource = config.audioSource.getAndroidSource()
        val sampleRate = config.sampleRate
        val channelConfig = when (config.numberOfChannels) {
            // Exactly one channel selects mono; any other count, including values above two,
            // selects stereo.
            1 -> AudioFormat.CHANNEL_IN_MONO
            else -> AudioFormat.CHANNEL_IN_STEREO
        }
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        
        // getMinBufferSize reports failure through error codes rather than an exception, so both
        // are checked. The buffer is then doubled, e.g. a minimum of 3840 bytes gives 7680.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            throw IllegalArgumentException("无效的音频参数: sampleRate=$sampleRate, channels=${config.numberOfChannels}")
        }
        
        return AudioRecord(
            audioSource,
            sampleRate,
            channelConfig,
            audioFormat,
            bufferSize * 2
        )
    }
    
    private var audioManager: AudioManager? = null
    /**
     * Tracks whether focus is held; the focus handlers use getAndSet on it, so a repeated loss or
     * gain event acts only once.
     */
    private var hasAudioFocus = AtomicBoolean(false)
    /**
     * Serves as the focus-listener handler on API 26 and later, and brings onRecordingFinished
     * back onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * 请求音频焦点
     */
    private fun requestAudioFocus(context: Context): Boolean {
        if (audioManager == null) {
            // Fetched once and cached, so a later call with a different Context reuses the first
            // manager.
            audioManager = context.getSystemService(android.content.Context.AUDIO_SERVICE) as? AudioManager
        }
        
        var result = AudioManager.AUDIOFOCUS_REQUEST_FAILED
        audioManager?.let { mgr ->
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later request exclusive transient gain with media/speech attributes
                // and deliver changes on mainHandler; older versions request plain gain on the
                // music stream.
                val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    .setOnAudioFocusChangeListener(this, mainHandler)
                    .build()
                mgr.requestAudioFocus(focusRequest)
            } else {
                @Suppress("DEPRECATION")
                mgr.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }
            
            // Only GRANTED counts; any other result leaves hasAudioFocus false.
            val hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            hasAudioFocus.set(hasFocus)
            
            if (hasFocus) {
                Logger3.info("AudioRecorderManager: 音频焦点请求成功")
            } else {
                Logger3.error("AudioRecorderManager: 音频焦点请求失败：$result")
            }
        }
        
        // If no AudioManager could be obtained, result stays FAILED and false is returned.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }
    
    /**
     * 释放音频焦点
     */
    private fun abandonAudioFocus() {
        // Focus loss also clears the focus flag, so abandon does not depend on it.
        if (audioManager == null) return
        
        audioManager?.let { mgr ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                @Suppress("DEPRECATION")
                mgr.abandonAudioFocus(this)
            } else {
                @Suppress("DEPRECATION")
                mgr.abandonAudioFocus(this)
            }
            
            hasAudioFocus.set(false)
            Logger3.info("AudioRecorderManager: 音频焦点已释放")
        }
    }
    
    /**
     * 处理停止录音错误
     */
    private fun handleStopError(e: Throwable, onError: ((Int, String) -> Unit)?) {
        // Every exception type maps to code 1007; only the message prefix distinguishes IO
        // failures and interruptions from the rest.
        val (code, message) = when (e) {
            is IOException -> 1007 to "停止录音失败（文件IO错误）: ${e.message}"
            is InterruptedException -> 1007 to "停止录音失败（线程中断）: ${e.message}"
            else -> 1007 to "停止录音失败: ${e.message}"
        }
        notifyError(code, message, onError)
    }
    
    // ==================== 内部状态 ====================
    
    private val listeners = CopyOnWriteArrayList<AudioRecorder.AudioRecorderListener>()
    /**
     * Raised when capture starts or resumes, and cleared on pause and at the start of stop.
     */
    private val isCapturing = AtomicBoolean(false)
    
    /**
     * Each of these is created in startRecording and nulled in releaseResources; for a given
     * recording, only one of aacEncoder and pcmOutput is set.
     */
    private var audioRecord: AudioRecord? = null
    private var recordingThread: AudioRecordingThread? = null
    private var fileManager: RecordingFileManager? = null
    private var aacEncoder: AudioEncoder? = null
    private var pcmOutput: FileOutputStream? = null
    
    /**
     * Not cleared on release, so it still names the last file after a stop.
     */
    private var outputFile: File? = null
    private var recordedBytes = 0L
    
    private var state = RecordingState.IDLE
    /**
     * Holds a copy of the last successfully started config, and a default instance before the
     * first start.
     */
    private var config = AudioRecorderConfig()
    
    // ==================== 焦点处理 ====================
    
    /**
     * 处理焦点恢复（暂停状态下通知监听器中断结束）
     */
    private fun handleFocusGain() {
        // Because && short-circuits, the flag is set true only when PAUSED. The recording stays
        // paused, and listeners get onInterruptionEnd, leaving resumption to them.
        if (state == RecordingState.PAUSED && !hasAudioFocus.getAndSet(true)) {
            Logger3.info("AudioRecorderManager: 处理音频焦点恢复")
            listeners.forEach { listener ->
                try {
                    listener.onInterruptionEnd()
                } catch (e: Throwable) {
                    Logger3.error("AudioRecorderManager: onInterruptionEnd 回调异常: $e")
                }
            }
        } else {
            Logger3.debug("AudioRecorderManager: 忽略重复的焦点恢复事件 (state=$state, hasAudioFocus=$hasAudioFocus)")
        }
    }
    
    /**
     * 处理焦点丢失（自动暂停）
     */
    private fun handleAudioFocusLoss() {
        // Acts only while RECORDING with the flag true, and getAndSet clears it. Example:
        // LOSS_TRANSIENT pauses, and a following LOSS sees PAUSED and is ignored. Listeners hear
        // onInterruptionBegin before pauseRecording sends onRecordingPause.
        if (state == RecordingState.RECORDING && hasAudioFocus.getAndSet(false)) {
            Logger3.info("AudioRecorderManager: 处理音频焦点丢失")
            listeners.forEach { listener ->
                try {
                    listener.onInterruptionBegin()
                } catch (e: Throwable) {
                    Logger3.error("AudioRecorderManager: onInterruptionBegin 回调异常: $e")
                }
            }
            pauseRecording(
                onError = { code, errorMsg -> Logger3.error("AudioRecorderManager: 自动暂停录音失败: $code - $errorMsg") }
            )
        } else {
            Logger3.debug("AudioRecorderManager: 忽略重复的焦点丢失事件 (state=$state, hasAudioFocus=$hasAudioFocus)")
        }
    }
    
    /**
     * 通知错误
     */
    private fun notifyError(errorCode: Int, errorMessage: String, onError: ((Int, String) -> Unit)?) {
        // Listeners are told first, each failure being logged, and the direct onError callback
        // runs last; it is null for thread-reported errors.
        listeners.forEach { listener ->
            try {
                listener.onRecordingError(errorCode, errorMessage)
            } catch (e: Throwable) {
                Logger3.error("AudioRecorderManager: onRecordingError 回调异常: $e")
            }
        }
        onError?.invoke(errorCode, errorMessage)
    }
}

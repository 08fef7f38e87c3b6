/*
 * Runs a thread that reads 16-bit audio from an AudioRecord and passes each read to a file stream
 * or an AAC encoder and to the data callback. For PCM with a frame size set, it also passes the
 * audio to fixed-size frame callbacks. startRecording sets isRecording and starts the thread. run
 * loops until stopRecording clears the flag, until the unpaused time reaches config.duration, or
 * until a read error occurs. pause and resumeRecording stop and restart the AudioRecord and track
 * paused time. On exit, run flushes any partial frame, clears its outputs, and calls
 * onRecordingFinished only when the duration limit ended the loop.
 */
package recorder

import android.media.AudioRecord
import audio2.AudioEncoder
import com.tencent.fennovex.media.audio_recorder.config.AudioFormatType
import com.tencent.fennovex.media.audio_recorder.config.AudioRecorderConfig
import logging.Logger3
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 录音线程类
 * 负责从 AudioRecord 读取音频数据并写入文件或通过回调传递
 */
class AudioRecordingThread(
    private val audioRecord: AudioRecord,
    private val config: AudioRecorderConfig,
    private val callbacks: AudioRecordingCallbacks
) : Thread("AudioRecordingThread") {

    // 录音状态
    private val isRecording = AtomicBoolean(false)
    /**
     * It changes only through compareAndSet, so a repeated pause or resume does nothing.
     */
    private val isPaused = AtomicBoolean(false)

    // 输出相关
    private var outputStream: FileOutputStream? = null
    private var aacEncoder: AudioEncoder? = null
    private var dataWritten: Long = 0
    
    // 时间记录（用于准确的时长计算）
    private val startTime = System.currentTimeMillis()
    /**
     * Zero means no pause is in progress.
     */
    private var pauseStartTime: Long = 0
    private var totalPausedDuration: Long = 0
    
    // 帧缓冲区管理
    private var frameBuffer: ByteArray? = null
    /**
     * Counts the bytes already filled in frameBuffer; when the buffer fills, this goes back to 0.
     */
    private var frameBufferPosition: Int = 0

    /**
     * 录音线程的回调接口
     */
    interface AudioRecordingCallbacks {
        fun onDataWritten(byteArray: ByteArray, size: Int)
        fun onFrameReady(byteArray: ByteArray, isLastFrame: Boolean)
        fun onError(errorCode: Int, errorMessage: String)
        fun onRecordingFinished()
    }
    
    /**
     * 填充帧缓冲区，满一帧时触发回调
     * @param audioData 输入的音频数据
     * @param size 数据大小
     */
    private fun fillFrameBuffer(audioData: ByteArray, size: Int) {
        // frameBuffer exists only when run set it up for PCM with a positive frameSize.
        val buffer = frameBuffer ?: return
        val frameSize = buffer.size
        var sourcePosition = 0

        while (sourcePosition < size) {
            // 计算本次可以复制的数据量
            val spaceLeft = frameSize - frameBufferPosition
            val dataLeft = size - sourcePosition
            // Example: a 4096-byte frame holds 3000 bytes and a 3000-byte read arrives. The first
            // pass copies 1096 bytes and emits a frame, and the second pass leaves 1904 bytes
            // buffered.
            val bytesTocopy = minOf(spaceLeft, dataLeft)
            
            // 复制数据到缓冲区
            System.arraycopy(audioData, sourcePosition, buffer, frameBufferPosition, bytesTocopy)
            
            frameBufferPosition += bytesTocopy
            sourcePosition += bytesTocopy
            
            // 如果缓冲区满了，触发帧回调
            if (frameBufferPosition >= frameSize) {
                // 创建帧数据的副本
                val frameData = buffer.copyOf(buffer.size)
                callbacks.onFrameReady(frameData, false)
                frameBufferPosition = 0

                Logger3.debug("RecordingThread: 帧数据已满 (${frameSize} bytes)，触发回调")
            }
        }
    }
    
    /**
     * 重置内部状态（录音结束后调用）
     */
    private fun resetState() {
        // Only references are cleared here; nothing is closed or flushed on the stream or the
        // encoder.
        outputStream = null
        aacEncoder = null
        frameBuffer = null
        frameBufferPosition = 0

        Logger3.debug("RecordingThread: 内部状态已清理")
    }
    
    /**
     * 刷新剩余的帧缓冲区数据（录音结束时调用）
     */
    private fun flushFrameBuffer() {
        // If the last read ended exactly on a frame boundary, no frame is sent with isLastFrame
        // true.
        if (frameBufferPosition > 0) {
            val buffer = frameBuffer
            if (buffer != null) {
                // 创建剩余数据的副本（不是完整的一帧）
                val remainingData = buffer.copyOf(frameBufferPosition)
                callbacks.onFrameReady(remainingData, isLastFrame = true)

                Logger3.debug("RecordingThread: 刷新剩余帧数据 (${frameBufferPosition} bytes)，标记为最后一帧")
                frameBufferPosition = 0
            }
        }
    }

    /**
     * 写入音频数据到文件并通知回调
     */
    private fun writeAudioData(buffer: ByteArray, size: Int, useFrameBuffer: Boolean) {
        // 写入文件（WAV 或 PCM 都是直接写入）
        when (config.format) {
            AudioFormatType.WAV, AudioFormatType.PCM -> {
                // When the stream is null, the file write is skipped, but the byte count and the
                // callbacks still run.
                outputStream?.write(buffer, 0, size)
            }
            AudioFormatType.AAC -> {
                // 使用 AAC 编码器编码后写入
                val encoder = aacEncoder
                if (encoder != null) {
                    encoder.encode(buffer, 0, size)
                } else {
                    Logger3.error("RecordingThread: 编码器未初始化")
                    // This read is not counted and is not passed to the callbacks; the cleared
                    // flag makes run exit at its next check.
                    stopRecording()
                    return
                }
            }
            else -> {

            }
        }

        dataWritten += size.toLong()

        // 通知数据写入回调
        callbacks.onDataWritten(buffer, size)

        // 通知帧数据就绪回调（确保完整的帧）
        if (useFrameBuffer) {
            fillFrameBuffer(buffer, size)
        }
    }

    /**
     * 获取当前录音的实际有效时长（排除暂停时间）
     * @return 有效时长（毫秒）
     */
    fun getEffectiveDurationMillis(): Long {
        // startTime is taken when the object is built, so the time before the thread starts also
        // counts.
        val totalDuration = System.currentTimeMillis() - startTime
        val currentPauseDuration = if (isPaused.get() && pauseStartTime > 0) {
            System.currentTimeMillis() - pauseStartTime
        } else {
            0L
        }
        // Example: 10000 ms elapsed, 2000 ms of finished pauses and a pause begun 500 ms ago give
        // 7500 ms.
        return totalDuration - totalPausedDuration - currentPauseDuration
    }
    
    /**
     * 设置音频输出
     */
    fun setOutput(encoder: AudioEncoder?, outputStream: FileOutputStream?): Boolean {
        this.aacEncoder = encoder
        this.outputStream = outputStream
        return true
    }

    /**
     * 检查是否正在录音
     * @return 是否正在录音
     */
    fun isRecording(): Boolean {
        return isRecording.get()
    }

    /**
     * 暂停录音
     */
    fun pause() {
        if (isPaused.compareAndSet(false, true)) {
            // If stop fails, the error is only logged and the paused state stays set.
            pauseStartTime = System.currentTimeMillis()
            try {
                audioRecord.stop()
            } catch (e: Throwable) {
                Logger3.error("RecordingThread: 暂停 AudioRecord 失败: $e")
            }
            Logger3.debug("RecordingThread: 录音已暂停")
        }
    }

    /**
     * 恢复录音
     */
    fun resumeRecording() {
        if (isPaused.compareAndSet(true, false)) {
            // 累计暂停时长
            totalPausedDuration += System.currentTimeMillis() - pauseStartTime
            pauseStartTime = 0
            try {
                // The paused time is added either way, but the AudioRecord restarts only if
                // recording was not stopped during the pause.
                if (isRecording.get()) {
                    audioRecord.startRecording()
                }
            } catch (e: Throwable) {
                Logger3.error("RecordingThread: 恢复 AudioRecord 失败: $e")
            }
            Logger3.debug("RecordingThread: 录音已恢复，累计暂停时长: ${totalPausedDuration}ms")
        }
    }

    /**
     * 开始录音线程
     */
    fun startRecording() {
        // A Thread can be started only once, so one instance serves one recording session.
        if (isRecording.compareAndSet(false, true)) {
            start()
        }
    }

    /**
     * 停止录音
     */
    fun stopRecording() {
        // The loop in run sees the cleared flag and exits without calling onRecordingFinished.
        if (isRecording.compareAndSet(true, false)) {
            Logger3.info("RecordingThread: 停止录音...")
            try {
                audioRecord.stop()
                Logger3.debug("RecordingThread: AudioRecord 已停止")
            } catch (e: Throwable) {
                Logger3.error("RecordingThread: 停止 AudioRecord 失败: $e")
            }
        }
    }


    /**
     * 录音线程运行方法
     */
    override fun run() {
        var finishedNormally = true
        // Example: 1024 frames × 2 bytes per sample × 2 channels give a 4096-byte read buffer.
        val bufferSize = audioRecord.bufferSizeInFrames * 2  * config.numberOfChannels// 16位采样
        val audioData = ByteArray(bufferSize)
        // Frame splitting applies only to PCM with a positive frameSize; WAV and AAC never produce
        // frame callbacks.
        val activeFixedSizeFrame = config.format == AudioFormatType.PCM && config.frameSize > 0
        
        // 如果启用了帧分包且是 PCM 格式，初始化帧缓冲区
        if (activeFixedSizeFrame) {
            // frameSize is given in KB, so a value of 4 makes a 4096-byte frame.
            val frameSizeBytes = config.frameSize * 1024  // KB 转换为字节
            frameBuffer = ByteArray(frameSizeBytes)
            frameBufferPosition = 0
            Logger3.debug("RecordingThread: 初始化帧缓冲区，大小: ${frameSizeBytes} bytes")
        }

        try {
            audioRecord.startRecording()
            Logger3.debug("RecordingThread: 录音线程已启动")

            while (true) {
                // 录音已被停止时退出，不视为正常结束
                if (!isRecording.get()) {
                    finishedNormally = false
                    break
                }

                // 检查是否暂停
                if (isPaused.get()) {
                    try {
                        // While paused, the AudioRecord is stopped, so the loop sleeps in 50 ms
                        // steps instead of reading.
                        sleep(50)
                    } catch (e: Throwable) {
                        // 忽略休眠异常，继续等待
                    }
                    continue
                }

                // 检查是否达到最大录音时长
                if (config.duration > 0) {
                    val effectiveDuration = getEffectiveDurationMillis()
                    if (effectiveDuration >= config.duration) {
                        Logger3.info("RecordingThread: 达到最大录音时长（有效时长: ${effectiveDuration}ms）")
                        // This exit leaves finishedNormally true, so onRecordingFinished is
                        // called.
                        break
                    }
                }

                // 从 AudioRecord 读取数据
                val read = audioRecord.read(audioData, 0, audioData.size)

                // 处理不同的返回值
                when {
                    // A return of zero, or any other negative code, falls through and the loop
                    // reads again.
                    read > 0 -> {
                        writeAudioData(audioData, read, activeFixedSizeFrame)
                    }

                    read == AudioRecord.ERROR_INVALID_OPERATION -> {
                        Logger3.error("RecordingThread: AudioRecord 读取错误: ERROR_INVALID_OPERATION")
                        finishedNormally = false
                        break
                    }

                    read == AudioRecord.ERROR_BAD_VALUE -> {
                        Logger3.error("RecordingThread: AudioRecord 读取错误: ERROR_BAD_VALUE")
                        finishedNormally = false
                        break
                    }
                }
            }
        } catch (e: Throwable) {
            finishedNormally = false
            // An exception that comes after stopRecording has cleared the flag is not reported
            // through onError.
            if (isRecording()) {
                Logger3.error("RecordingThread: 录音线程异常: $e")
                callbacks.onError(9999, "录音过程中发生错误: ${e.message}")
            }
        }

        // 录音结束前，刷新剩余的帧缓冲区数据
        flushFrameBuffer()
        
        // 清理内部状态
        resetState()

        if (finishedNormally) {
            callbacks.onRecordingFinished()
        }
        Logger3.debug("RecordingThread: 录音线程已结束")
    }
}

/*
 * Encodes PCM audio to AAC-LC with Android MediaCodec and writes each encoded frame to outputFile
 * behind a 7-byte ADTS header. Call start once, then encode for each PCM chunk, then finish once.
 * encode queues one chunk and collects any finished output without waiting. finish queues
 * end-of-stream, waits for the remaining frames, flushes the file and always calls release.
 * release clears started, codec and outputStream, so encode and finish return false after it.
 */
package audio2

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import com.tencent.fennovex.media.audio_recorder.config.AudioFormatType
import java.io.File
import java.io.FileOutputStream
import log.Logger

/**
 * 音频编码器
 * 
 * 职责：
 * - 维护 MediaCodec 编码器
 * - 接收 PCM 数据进行编码
 * - 写入编码后的音频文件
 */
class AudioEncoder(
    private val format: AudioFormatType,
    private val sampleRate: Int,
    private val channels: Int,
    private val bitrate: Int,
    private val outputFile: File
) {
    /**
     * Non-null only between a successful start and release.
     */
    private var codec: MediaCodec? = null
    private var outputStream: FileOutputStream? = null
    private var started = false
    /**
     * Microsecond timestamp for the next input chunk; start resets it to zero.
     */
    private var presentationTimeUs = 0L

    /**
     * 启动编码器
     */
    fun start(): Boolean {
        return try {
            // Only AAC is accepted; any other format makes start return false before a codec is
            // created.
            val mimeType = when (format) {
                AudioFormatType.AAC -> MediaFormat.MIMETYPE_AUDIO_AAC
                else -> {
                    Logger.error("AudioEncoder: 不支持的格式: ${format.value}")
                    return false
                }
            }

            // 创建编码器
            val encoder = MediaCodec.createEncoderByType(mimeType)

            // 创建 MediaFormat
            val mediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, channels)
            // AAC_LC must match the profile bits written by adtsHeader.
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            // Each chunk passed to encode must fit an input buffer; if it does not, put throws and
            // encode returns false.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384)

            // The encoder is not yet stored in codec, so it is released here; the outer release()
            // would not reach it.
            try {
                encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                encoder.start()
            } catch (e: Exception) {
                encoder.release()
                throw e
            }
            // Stored only after configure and start have succeeded.
            codec = encoder

            // 打开输出文件
            outputStream = FileOutputStream(outputFile)
            started = true
            presentationTimeUs = 0L

            Logger.info("AudioEncoder: 编码器初始化成功，格式: ${format.value}, 采样率: $sampleRate, 声道: $channels, 码率: $bitrate")
            return true

        } catch (e: Exception) {
            Logger.error("AudioEncoder: 初始化编码器失败: $e")
            // Undoes whatever part of setup finished, such as a started codec when opening the
            // file throws.
            release()
            return false
        }
    }

    /**
     * 编码 PCM 数据
     * 
     * @param pcmData PCM 数据
     * @param offset 起始偏移
     * @param length 数据长度
     * @return 编码是否成功
     */
    fun encode(pcmData: ByteArray, offset: Int, length: Int): Boolean {
        if (!started) return false
        val codec = this.codec ?: return false
        val outputStream = this.outputStream ?: return false

        return try {
            // 获取输入缓冲区
            val inputBufferIndex = codec.dequeueInputBuffer(10000)
            if (inputBufferIndex >= 0) {
                val inputBuffer = codec.getInputBuffer(inputBufferIndex)
                inputBuffer?.clear()
                inputBuffer?.put(pcmData, offset, length)

                // 提交到编码器
                val pts = presentationTimeUs
                // The step assumes 16-bit samples, 2 bytes each. At 44100 Hz stereo, a 4096-byte
                // chunk adds 4096000000 / 176400 = 23219 µs. Integer division drops the remainder
                // on each chunk.
                presentationTimeUs += (length * 1000000L) / (sampleRate * channels * 2)
                codec.queueInputBuffer(inputBufferIndex, 0, length, pts, 0)
            }

            // 处理编码输出
            val bufferInfo = MediaCodec.BufferInfo()
            // A timeout of 0 polls without waiting; any negative code, such as try-again or
            // format-changed, ends the loop.
            var outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0)
            while (outputBufferIndex >= 0) {
                val outputBuffer = codec.getOutputBuffer(outputBufferIndex)
                // The codec-config buffer is no audio frame, and .aac holds none.
                if (outputBuffer != null && bufferInfo.size > 0 && (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    val data = ByteArray(bufferInfo.size)
                    outputBuffer.get(data)
                    
                    // 写入文件
                    outputStream.write(adtsHeader(data.size))
                    outputStream.write(data)
                }
                
                // Each dequeued buffer must be released, even a skipped one, or the codec runs out
                // of output buffers.
                codec.releaseOutputBuffer(outputBufferIndex, false)
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0)
            }

            // False when no input buffer was free, so this chunk was not encoded.
            inputBufferIndex >= 0
        } catch (e: Exception) {
            Logger.error("AudioEncoder: 编码数据失败: $e")
            false
        }
    }

    /**
     * 完成编码（发送 EOS）
     * 
     * @return 是否成功结束
     */
    fun finish(): Boolean {
        // Only has work to do after a successful start; the finally block below releases the
        // encoder even on failure.
        if (!started) return false
        val codec = this.codec ?: return false
        val outputStream = this.outputStream ?: return false

        return try {
            // 发送结束标志
            val inputBufferIndex = codec.dequeueInputBuffer(10000)
            if (inputBufferIndex >= 0) {
                // A zero-length buffer carries only the end-of-stream flag.
                codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            }

            // 处理剩余的编码输出
            val bufferInfo = MediaCodec.BufferInfo()
            var hasMoreData = true
            while (hasMoreData) {
                // Waits up to 10 ms per output; a format change is skipped, and a timeout keeps
                // waiting only while end-of-stream has been queued.
                val outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000)
                if (outputBufferIndex >= 0) {
                    val outputBuffer = codec.getOutputBuffer(outputBufferIndex)
                    if (outputBuffer != null && bufferInfo.size > 0 && (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        val data = ByteArray(bufferInfo.size)
                        outputBuffer.get(data)
                        outputStream.write(adtsHeader(data.size))
                        outputStream.write(data)
                    }
                    
                    // The flags are read before the buffer goes back to the codec.
                    val isEnd = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                    codec.releaseOutputBuffer(outputBufferIndex, false)
                    
                    if (isEnd) {
                        hasMoreData = false
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||
                    (inputBufferIndex >= 0 && outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER)) {
                    // Keep draining until the end-of-stream buffer arrives.
                } else {
                    // This also covers a timeout when end-of-stream could not be queued, so the
                    // loop cannot wait forever.
                    hasMoreData = false
                }
            }

            outputStream.flush()
            true
        } catch (e: Exception) {
            Logger.error("AudioEncoder: 完成编码失败: $e")
            false
        } finally {
            release()
        }
    }

    /**
     * The 7-byte ADTS header that makes a raw AAC-LC frame of frameSize bytes playable as .aac.
     */
    private fun adtsHeader(frameSize: Int): ByteArray {
        // The 13-bit frame-length field counts the header as well as the frame.
        val length = frameSize + 7
        // The position of sampleRate in this list becomes the 4-bit frequency index; for example,
        // 44100 gives 4.
        val rateIndex = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350).indexOf(sampleRate)
        // For 44100 Hz stereo and a 371-byte frame (length 378), bytes 2 to 5 are 0x50, 0x80,
        // 0x2F, 0x5F.
        return byteArrayOf(
            0xFF.toByte(),
            0xF1.toByte(),
            ((1 shl 6) or (rateIndex shl 2) or (channels shr 2)).toByte(),
            (((channels and 3) shl 6) or (length shr 11)).toByte(),
            ((length shr 3) and 0xFF).toByte(),
            (((length and 7) shl 5) or 0x1F).toByte(),
            0xFC.toByte()
        )
    }

    /**
     * 释放资源
     */
    fun release() {
        // Cleared first, so encode and finish refuse work during and after teardown.
        started = false
        
        // Each resource has its own try, so a failure closing the stream still stops the codec;
        // nulling in finally makes a second call do nothing.
        try {
            outputStream?.flush()
            outputStream?.close()
        } catch (e: Exception) {
            Logger.error("AudioEncoder: 关闭输出流失败: $e")
        } finally {
            outputStream = null
        }

        try {
            codec?.stop()
            codec?.release()
        } catch (e: Exception) {
            Logger.error("AudioEncoder: 释放编码器失败: $e")
        } finally {
            codec = null
        }
    }
}

package com.tencent.fennovex.media.audio_recorder.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Audio Recorder Configuration
 * 
 * Supports custom audio quality settings and recommends an encoding bit rate by sample rate
 */
@Serializable
data class AudioRecorderConfig(
    /** Audio format, default is PCM format */
    @SerialName("format")
    var format: AudioFormatType = AudioFormatType.PCM,

    /** Audio sample rate (in Hz) */
    var sampleRate: Int = 8000,

    /** Number of audio channels (1=mono, 2=stereo) */
    var numberOfChannels: Int = 2,

    /** Audio encoding bit rate (in bps) */
    var encodeBitRate: Int = 48000,

    /** Audio source type: 
     * - `auto` uses the phone microphone, switches to the earphone microphone when plugged in
     * - `mic` phone microphone without earphones, earphone microphone with earphones
     * - `camcorder` for recording audio-video content (same as mic)
     * - `voice_communication` for real-time communication (same as mic)
     * - `voice_recognition` for voice recognition (same as mic) */
    @SerialName("audioSource")
    var audioSource: AudioSourceType = AudioSourceType.AUTO,

    /** Maximum recording duration (in milliseconds) */
    var duration: Int = 60 * 1000,

    /** Frame size (in bytes) */
    var frameSize: Int = 0
) {
    /**
     * The map keys are the only sample rates accepted, and they must match exactly: 44100 is
     * valid, 44000 is not.
     */
    companion object {
        // Valid bit rate range (min, max) for each supported sample rate
        private val SAMPLE_RATE_BIT_RATE_MAP: Map<Int, Pair<Int, Int>> = mapOf(
            8000 to (16000 to 48000),
            11025 to (16000 to 48000),
            12000 to (24000 to 64000),
            16000 to (24000 to 96000),
            22050 to (32000 to 128000),
            24000 to (32000 to 128000),
            32000 to (48000 to 192000),
            44100 to (64000 to 320000),    // CD quality
            48000 to (64000 to 320000),
        )

        /**
         * High quality configuration
         */
        @JvmStatic
        fun highQuality(): AudioRecorderConfig {
            return AudioRecorderConfig(
                format = AudioFormatType.AAC,
                sampleRate = 48000,
                numberOfChannels = 2,
                encodeBitRate = 192000,
                duration = 300000 // 5 minutes
            )
        }

        /**
         * Low quality configuration
         */
        @JvmStatic
        fun lowQuality(): AudioRecorderConfig {
            return AudioRecorderConfig(
                format = AudioFormatType.PCM,
                sampleRate = 8000,
                numberOfChannels = 1,
                encodeBitRate = 16000,
                duration = 120000 // 2 minutes
            )
        }

        /**
         * Create default configuration
         */
        @JvmStatic
        fun default(): AudioRecorderConfig {
            return AudioRecorderConfig()
        }

        /**
         * Create configuration with validation and auto bit rate adjustment
         */
        @JvmStatic
        fun createValidated(
            format: AudioFormatType,
            sampleRate: Int,
            numberOfChannels: Int,
            encodeBitRate: Int,
            audioSource: AudioSourceType,
            duration: Int,
            frameSize: Int,
        ): AudioRecorderConfig {
            // Only the bit rate is corrected here. Every other field is copied unchecked, so
            // callers still need getValidationError().
            val adjustedBitRate = if (isValidBitRateForSampleRate(sampleRate, encodeBitRate)) {
                encodeBitRate
            } else {
                // For an unsupported sample rate this yields 0, which then fails validation.
                getRecommendedBitRate(sampleRate)
            }

            return AudioRecorderConfig(
                format = format,
                sampleRate = sampleRate,
                numberOfChannels = numberOfChannels,
                encodeBitRate = adjustedBitRate,
                audioSource = audioSource,
                duration = duration,
                frameSize = frameSize
            )
        }

        /**
         * Get bit rate range for specified sample rate
         * @return Pair<minBitRate, maxBitRate>, or (0, 0) if sample rate not supported
         */
        @JvmStatic
        fun getBitRateRange(sampleRate: Int): Pair<Int, Int> {
            return SAMPLE_RATE_BIT_RATE_MAP[sampleRate] ?: (0 to 0)
        }

        /**
         * Get recommended bit rate for specified sample rate
         */
        @JvmStatic
        fun getRecommendedBitRate(sampleRate: Int): Int {
            val range = SAMPLE_RATE_BIT_RATE_MAP[sampleRate] ?: return 0
            // The midpoint of the range. For example, 44100 gives (64000 + 320000) / 2 = 192000,
            // and 8000 gives 32000.
            return (range.first + range.second) / 2
        }

        /**
         * Validate if bit rate is within recommended range for specified sample rate
         */
        @JvmStatic
        fun isValidBitRateForSampleRate(sampleRate: Int, encodeBitRate: Int): Boolean {
            val range = SAMPLE_RATE_BIT_RATE_MAP[sampleRate] ?: return false
            // Both bounds are inclusive, so 16000 at 8000 Hz, as lowQuality() uses, is valid.
            return encodeBitRate in range.first..range.second
        }

        /**
         * Get all supported sample rates
         */
        @JvmStatic
        fun getSupportedSampleRates(): List<Int> {
            // mapOf keeps insertion order, so the rates come back ascending, as listed in the map.
            return SAMPLE_RATE_BIT_RATE_MAP.keys.toList()
        }

        /**
         * Create config from Map
         */
        @JvmStatic
        fun fromMap(map: Map<String, Any?>?): AudioRecorderConfig {
            // Missing or null keys keep the default values. The result is not validated.
            val config = default()
            if (map == null) return config

            map["audioSource"]?.let {
                // toString() lets any value type through, and unknown strings fall back to the
                // enum default.
                config.audioSource = AudioSourceType.fromValue(it.toString())
            }
            map["format"]?.let {
                config.format = AudioFormatType.fromValue(it.toString())
            }
            map["sampleRate"]?.let {
                // Throws ClassCastException if the value is not a Number. Fractions are truncated,
                // so 44100.0 becomes 44100.
                config.sampleRate = (it as Number).toInt()
            }
            map["numberOfChannels"]?.let {
                config.numberOfChannels = (it as Number).toInt()
            }
            map["encodeBitRate"]?.let {
                config.encodeBitRate = (it as Number).toInt()
            }
            map["duration"]?.let {
                config.duration = (it as Number).toInt()
            }
            map["frameSize"]?.let {
                config.frameSize = (it as Number).toInt()
            }

            return config
        }
    }

    /**
     * Validate current configuration, returns error message or null if valid
     */
    fun getValidationError(): String? {
        if (!listOf(AudioFormatType.PCM, AudioFormatType.WAV, AudioFormatType.AAC).contains(format)) {
            return "不支持的音频格式: $format，仅支持 PCM、WAV、AAC"
        }

        // The sample rate is checked before the bit rate, so getBitRateRange() below never returns
        // (0, 0) into the message.
        val supportedRates = getSupportedSampleRates()
        if (sampleRate !in supportedRates) {
            return "不支持的采样率: $sampleRate Hz，支持的采样率: ${supportedRates.joinToString(", ")}"
        }

        if (numberOfChannels !in 1..2) {
            return "不支持的声道数: $numberOfChannels，仅支持 1(单声道) 或 2(立体声)"
        }

        if (!isValidBitRateForSampleRate(sampleRate, encodeBitRate)) {
            val range = getBitRateRange(sampleRate)
            return "采样率 $sampleRate Hz 的编码码率 $encodeBitRate bps 不合法，" +
                    "有效范围: ${range.first} ~ ${range.second} bps"
        }

        // The bounds are inclusive: 1 second to 10 minutes. The 60000 ms default and both presets
        // fall inside this range.
        if (duration !in 1000..600000) {
            return "录音时长 $duration ms 不合法，有效范围: 1000 ~ 600000 ms (1秒 ~ 10分钟)"
        }

        if (!audioSource.isSupported) {
            return "音频源 $audioSource 在 Android 平台不可用"
        }

        // Only the first failing check is reported.
        return null
    }

    /**
     * Check if configuration is valid
     */
    val isValid: Boolean
        get() = getValidationError() == null
}

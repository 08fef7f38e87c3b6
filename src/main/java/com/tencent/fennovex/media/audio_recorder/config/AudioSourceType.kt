package com.tencent.fennovex.media.audio_recorder.config

import android.media.MediaRecorder

/**
 * 音频源类型
 * 包含各音频源的描述和 Android MediaRecorder.AudioSource 值
 *
 * @param value 音频源值（用于序列化和比较）
 * @param description 音频源描述
 */
enum class AudioSourceType(
    val value: String,
    private val description: String
) {
    /**
     * 自动设置
     * - 默认使用手机麦克风
     * - 插上耳麦后自动切换使用耳机麦克风
     * - 对应 Android: MediaRecorder.AudioSource.DEFAULT
     */
    AUTO(
        value = "auto",
        description = "自动设置，默认使用手机麦克风，插上耳麦后自动切换使用耳机麦克风"
    ),
    /**
     * 麦克风
     * - 没插耳麦时是手机麦克风
     * - 插耳麦时是耳机麦克风
     * - 对应 Android: MediaRecorder.AudioSource.MIC
     */
    MIC(
        value = "mic",
        description = "麦克风（没插耳麦时是手机麦克风，插耳麦时是耳机麦克风）"
    ),

    /**
     * 相机录制
     * - 同 mic
     * - 适用于录制音视频内容
     * - 对应 Android: MediaRecorder.AudioSource.MIC
     */
    CAMCORDER(
        value = "camcorder",
        description = "同 mic，适用于录制音视频内容"
    ),

    /**
     * 语音通信
     * - 同 mic
     * - 适用于实时沟通
     * - 对应 Android: MediaRecorder.AudioSource.VOICE_COMMUNICATION
     */
    VOICE_COMMUNICATION(
        value = "voice_communication",
        description = "同 mic，适用于实时沟通"
    ),

    /**
     * 语音识别
     * - 同 mic
     * - 适用于语音识别
     * - 对应 Android: MediaRecorder.AudioSource.VOICE_RECOGNITION
     */
    VOICE_RECOGNITION(
        value = "voice_recognition",
        description = "同 mic，适用于语音识别"
    );

    /**
     * 是否支持（Android 平台上都支持）
     */
    val isSupported: Boolean
        get() = true

    /**
     * 获取对应的 Android MediaRecorder.AudioSource 值
     */
    fun getAndroidSource(): Int = when (this) {
        // AUTO lets the platform choose the input through AudioSource.DEFAULT.
        AUTO -> MediaRecorder.AudioSource.DEFAULT
        MIC -> MediaRecorder.AudioSource.MIC
        // CAMCORDER maps to AudioSource.MIC, not AudioSource.CAMCORDER, so it records the same way
        // as MIC.
        CAMCORDER -> MediaRecorder.AudioSource.MIC
        VOICE_COMMUNICATION -> MediaRecorder.AudioSource.VOICE_COMMUNICATION
        VOICE_RECOGNITION -> MediaRecorder.AudioSource.VOICE_RECOGNITION
    }

    companion object {
        /**
         * 从字符串值转换为枚举
         */
        fun fromValue(value: String?): AudioSourceType {
            // A null or empty value yields AUTO.
            if (value.isNullOrEmpty()) {
                return AUTO
            }
            // Matching is against the serialized value, ignoring case, so "voice_recognition" and
            // "VOICE_RECOGNITION" both match. "voiceRecognition" falls back to AUTO.
            return entries.find { it.value.equals(value, ignoreCase = true) } ?: AUTO
        }
    }
}

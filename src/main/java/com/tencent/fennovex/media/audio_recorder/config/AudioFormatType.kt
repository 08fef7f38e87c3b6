package com.tencent.fennovex.media.audio_recorder.config

import java.util.Locale

/**
 * 音频格式类型
 * 包含各格式的描述和文件扩展名
 *
 * @param value 格式值（用于序列化和比较）
 * @param description 格式描述
 * @param fileExt 文件扩展名
 */
enum class AudioFormatType(
    val value: String,
    private val description: String,
    val fileExt: String
) {
    /**
     * WAV 格式
     * - 优点：无损，兼容性好
     * - 缺点：文件大
     * - 适用：高质量录制、本地存储
     */
    WAV(
        value = "wav",
        description = "WAV 格式（Waveform Audio）",
        fileExt = "wav"
    ),

    /**
     * PCM 格式
     * - 优点：无损，原始数据
     * - 缺点：文件大，无压缩
     * - 适用：专业录制、后期处理
     */
    PCM(
        value = "pcm",
        description = "PCM 格式（Pulse Code Modulation，原始音频数据）",
        fileExt = "pcm"
    ),

    /**
     * AAC 格式（默认）
     * - 优点：高压缩比，文件小
     * - 缺点：有损压缩
     * - 适用：移动端录制、网络传输、大部分场景
     */
    AAC(
        value = "aac",
        description = "AAC 格式（MPEG-4 Audio）",
        fileExt = "aac"
    );

    companion object {
        /**
         * 从字符串值转换为枚举
         */
        fun fromValue(value: String?): AudioFormatType {
            // A null or empty value yields AAC, which differs from AudioRecorderConfig's PCM
            // default.
            if (value.isNullOrEmpty()) {
                return AAC
            }
            // Matching is case-insensitive, so "WAV" resolves to WAV. Unknown strings fall back to
            // AAC instead of throwing.
            return entries.find { it.value.equals(value.lowercase(Locale.ROOT), ignoreCase = true) }
                ?: AAC
        }
    }
}

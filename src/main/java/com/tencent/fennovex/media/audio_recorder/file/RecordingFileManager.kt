/*
 * Creates empty audio files in an audio_record folder under the app cache directory, each named
 * from the current second plus a counter. The counter and the list of created files are shared
 * state that only a successful creation advances, and reset clears both. Any error is logged and
 * turned into null.
 */
package com.tencent.fennovex.media.audio_recorder.file

import android.content.Context
import com.tencent.fennovex.media.audio_recorder.config.AudioFormatType
import logging.Logger3
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 录音文件管理器
 */
internal class RecordingFileManager(
    private val context: Context
) {
    /**
     * Doubles as the name suffix, so the second file made gets _1.
     */
    private var recordingCount = 0
    private val recordedFiles = mutableListOf<File>()

    /**
     * 创建新的录音文件
     *
     * @param format 音频格式类型
     * @return 创建的文件对象，失败时返回 null
     */
    fun createRecordingFile(format: AudioFormatType): File? {
        return runCatching {
            val timestamp = SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
            ).format(Date())

            // With a count of 0 the name is RECORD_<timestamp>.<ext>; with a count of 2 it is
            // RECORD_<timestamp>_2.<ext>.
            val fileName = if (recordingCount == 0) {
                // 第一次录音，不带数字后缀
                "RECORD_$timestamp.${format.fileExt}"
            } else {
                // 第二次及以后，添加数字后缀
                "RECORD_${timestamp}_$recordingCount.${format.fileExt}"
            }

            // 使用缓存目录存储录音文件
            val directory = context.cacheDir.resolve("audio_record")
            val file = File(directory, fileName)

            // 确保目录存在
            file.parentFile?.mkdirs()

            // If the file already exists it is still returned, but it is neither tracked nor
            // counted.
            if (file.createNewFile()) {
                recordedFiles.add(file)
                recordingCount++
                Logger3.info("RecordingFileManager: 创建录音文件成功: ${file.absolutePath}")
            } else {
                Logger3.info("RecordingFileManager: 文件已存在: ${file.absolutePath}")
            }

            file
        }.onFailure { error ->
            when (error) {
                is IOException -> Logger3.error(
                    "RecordingFileManager: 创建录音文件失败（IO错误）: $error"
                )

                is SecurityException -> Logger3.error(
                    "RecordingFileManager: 创建录音文件失败（权限错误）: $error"
                )

                else -> Logger3.error(
                    "RecordingFileManager: 创建录音文件失败: $error"
                )
            }
        }.getOrNull()
    }

    /**
     * 重置文件计数
     */
    fun reset() {
        // After this, names drop the suffix again, so a call within the same second can hit an
        // existing file.
        recordingCount = 0
        recordedFiles.clear()
    }
}

/*
 * Converts image URIs to base64 data plus matching width, height, MIME and file-size records, and
 * returns them in one map. Each URI is handled on its own: a failure is logged and skipped, so
 * images and infos stay aligned by position but can be shorter than the input.
 */
package app.res2

import android.content.Context
import android.net.Uri

import app.util5.ImageUtils

import logging.Logger3

object ImageProcessor {
    private val TAG = "ImageProcessor"

    fun processImages(
        context: Context,
        uris: List<Uri>,
        selectedCamera: String,
        maxSize: Long?
    ): Map<String, Any> {

        // 添加详细日志
        Logger3.info("$TAG: 开始处理uris: ${uris.joinToString()}")

        val images = mutableListOf<Any>()
        val infos = mutableListOf<Map<String, Any>>()
        var successCount = 0

        // 处理URI列表
        uris.forEach { uri ->
            try {
                Logger3.info("$TAG: 处理URI: $uri, maxSize: $maxSize")

                // A null maxSize falls back to a fixed default limit.
                val imageData = ImageUtils.toBase64Image(context, uri, maxSize ?: 10588160L)
                images.add(imageData.data)
                infos.add(
                    mapOf(
                        "width" to imageData.size.width,
                        "height" to imageData.size.height,
                        "MIME" to imageData.mimeType,
                        "fileSize" to imageData.byteSize
                    )
                )

                successCount++
                Logger3.info("$TAG: URI处理成功: $uri")
            } catch (e: Exception) {
                Logger3.error("$TAG: 处理URI时发生错误: $uri>>> ${e}")
            }

        }
        Logger3.info("$TAG:  $selectedCamera: 成功处理了 $successCount 张图片")
        Logger3.info("$TAG:  $selectedCamera: ${infos}")
        // Example: with three URIs where the second fails, the result holds two images and two
        // infos, and selectedCamera is returned unchanged as index.
        return mapOf(
            "images" to images,
            "infos" to infos,
            "index" to selectedCamera
        )
    }
}

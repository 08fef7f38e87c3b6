package com.tencent.fennovex.basemodule.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.util5.StatusCallback
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL

/** Saves images into the phone's picture album (MediaStore). */
object ImageExt {

    /**
     * Writes the stream as a new image named [name] under Pictures (or Pictures/[dir]) and gives
     * its uri, or null when the album refused it.
     */
    @JvmStatic
    fun saveStreamToAlbum(input: InputStream, context: Context, name: String, dir: String?): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, if (name.endsWith(".png")) "image/png" else "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + if (dir.isNullOrEmpty()) "" else "/$dir")
        }
        val resolver = context.contentResolver
        return input.use { source ->
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            try {
                if (resolver.openOutputStream(uri)?.use { source.copyTo(it) } == null) {
                    resolver.delete(uri, null, null)
                    return null
                }
            } catch (e: Exception) {
                resolver.delete(uri, null, null)
                throw e
            }
            uri
        }
    }

    /**
     * Saves the bitmap under [name] (PNG for a .png name, else JPEG at [quality], full quality when
     * 0) and gives its uri, or null when the album refused it.
     */
    @JvmStatic
    fun saveBitmapToGallery(bitmap: Bitmap, context: Context, name: String, dir: String?, quality: Int): Uri? {
        val format = if (name.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val bytes = ByteArrayOutputStream().also { bitmap.compress(format, if (quality > 0) quality else 100, it) }
        return saveStreamToAlbum(bytes.toByteArray().inputStream(), context, name, dir)
    }

    /** Downloads the image at [url] on a worker thread and saves it; the callback gets 0 or -1 and a message. */
    @JvmStatic
    fun saveImageUrlToGallery(url: String, context: Context, name: String, dir: String?, callback: StatusCallback?) {
        Thread {
            val result = runCatching { URL(url).openStream().let { saveStreamToAlbum(it, context, name, dir) } }
            when {
                result.isFailure -> callback?.onResult(-1, "fail: ${result.exceptionOrNull()?.message}")
                result.getOrNull() == null -> callback?.onResult(-1, "fail: album refused the image")
                else -> callback?.onResult(0, "success")
            }
        }.start()
    }
}

/*
 * Encodes bitmaps to Base64 strings and saves or loads captured views as JPEG files in the app
 * cache directory. captureViewAndSafeBitmap2Cache captures on AppCoroutineScope through
 * ViewUnit.captureBitmap and writes the file. loadBitmap decodes that file. Both hold the
 * BitmapUtils class lock around file access, so a load never runs during a write.
 */
package com.tencent.fennovex.basemodule.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import app.common2.AppContext
import com.tencent.fennovex.basemodule.ViewUnit
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import logging.Logger3
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.Locale

object BitmapUtils {

    private fun recycleBitmap(bitmap: Bitmap?) {
        // Recycling twice is avoided by checking isRecycled first.
        if (bitmap == null || bitmap.isRecycled) return
        bitmap.recycle()
    }

    fun encodeBitmap(bitmap: Bitmap, format: String, recycle: Boolean): String {
        return try {
            when (format.lowercase(Locale.getDefault())) {
                "bmp", "bitmap" -> {
                    // This writes raw pixel bytes with no header, width, height or config. A
                    // decoder needs those from elsewhere. The buffer holds exactly byteCount
                    // bytes.
                    val buffer = ByteBuffer.allocate(bitmap.byteCount)
                    bitmap.copyPixelsToBuffer(buffer)
                    Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
                }

                "jpg", "jpeg" -> {
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
                }

                else -> {
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
                }
            }
        } finally {
            // This runs even when encoding throws. With recycle true, the bitmap can no longer be
            // used after the call.
            if (recycle) {
                recycleBitmap(bitmap)
            }
        }
    }

    fun captureViewAndSafeBitmap2Cache(view: View, fileName: String) {
        // Nothing is captured or written for a detached view, and the existing file is kept.
        if (!view.isAttachedToWindow) {
            return
        }

        AppCoroutineScope.get().launch {
            // The measured size is passed through, but it only matters on the drawView path used
            // below API 26.
            val bitmap = ViewUnit.captureBitmap(view, null, view.measuredWidth, view.measuredHeight)
            Logger3.info("capture screen to disk: $fileName")
            val file = File(AppContext.getApplication().cacheDir, fileName)
            // This lock is shared with loadBitmap, so a reader cannot decode a half-written file.
            synchronized(BitmapUtils::class.java) {
                val os = FileOutputStream(file)
                try {
                    os.use {
                        try {
                            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, os)
                            os.flush()
                        } catch (e: Exception) {
                            Logger3.error("Failed to compress or flush bitmap to file: $fileName $e")
                        } finally {
                            // The captured bitmap is recycled once it has been written, whether or
                            // not compress succeeded.
                            bitmap?.recycle()
                        }
                    }
                } catch (e: Throwable) {
                    // A failure to open the file is logged and swallowed, and the coroutine
                    // completes normally.
                    e.printStackTrace()
                }
            }
        }
    }

    fun loadBitmap(fileName: String): Bitmap? {
        synchronized(BitmapUtils::class.java) {
            val file = File(AppContext.getApplication().cacheDir, fileName)
            if (!file.exists()) {
                return null
            }

            // BitmapFactory returns null when the file cannot be decoded.
            return BitmapFactory.decodeFile(file.absolutePath)
        }
    }

}

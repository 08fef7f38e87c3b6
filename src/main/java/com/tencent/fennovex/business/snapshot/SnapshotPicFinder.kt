/*
 * Looks for a recent screenshot as a Bitmap. It first queries MediaStore for images whose display
 * name contains a screenshot keyword and that were added in the last five minutes, vets the newest
 * one, and decodes it. If that finds nothing, it captures the top activity's window.
 * getLatestScreenshot is the entry point and does all of this on the IO dispatcher.
 */
package com.tencent.fennovex.business.snapshot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.WindowManager
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.basemodule.ViewUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.Logger3
import kotlin.math.abs

object SnapshotPicFinder {
    val KEYWORDS = arrayOf(
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap",
        "snap","截屏"
    )

    suspend fun getLatestScreenshot(context: Context): Bitmap? {
        return withContext(Dispatchers.IO) {
            // Blocks this thread for 200 ms before querying
            runBlocking { delay(200) }
            val systemScreenshot = fetchLatestSystemScreenshot(context)
            if (systemScreenshot != null) {
                Logger3.d("getLatestScreenshot use systemScreenshot")
                return@withContext systemScreenshot
            }

            Logger3.d("getLatestScreenshot takeScreenshot")
            // This fallback runs when there is no matching row, the newest row fails the candidate
            // checks, decoding yields null, or the query threw SecurityException.
            return@withContext takeScreenshot()
        }
    }

    private fun fetchLatestSystemScreenshot(context: Context): Bitmap? {
        val contentResolver = context.contentResolver
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )

        // With 14 keywords this builds 14 "display name LIKE ?" terms joined by OR inside
        // parentheses, followed by AND date_added >= ?. The parentheses make the date filter apply
        // to every keyword, and selectionArgs must keep this order: 14 patterns, then the cutoff.
        val selection = KEYWORDS.joinToString(" OR ", prefix = "(", postfix = ")") {
            "${MediaStore.Images.Media.DISPLAY_NAME} LIKE ?"
        } +
                " AND ${MediaStore.Images.Media.DATE_ADDED} >= ?"

        // DATE_ADDED is in seconds, so the cutoff is in seconds too; for example, now =
        // 1,700,000,000,000 ms gives 1,699,999,700.
        val fiveMinutesAgo = (System.currentTimeMillis() / 1000) - 300
        val selectionArgs = KEYWORDS.map { "%$it%" }.toTypedArray() + fiveMinutesAgo.toString()

        return try {
            // Rows come newest first, and only the first row is examined; if it fails, no older
            // row is tried.
            contentResolver.query(uri, projection, selection, selectionArgs, "${MediaStore.Images.Media.DATE_ADDED} DESC")
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        val dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
                        val width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                        val height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                        Logger3.d("contentResolver check >>> $path")
                        if (isScreenshotCandidate(context, path, width, height, dateTaken)) {
                            val contentUri = Uri.withAppendedPath(uri, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)).toString())
                            // The image is read through a content URI built from _ID rather than
                            // from the DATA path.
                            contentResolver.openInputStream(contentUri)?.use { BitmapFactory.decodeStream(it) }
                        } else null
                    } else null
                }
        } catch (e: SecurityException) {
            null
        }
    }

    private fun isScreenshotCandidate(context: Context, path: String?, width: Int, height: Int, dateTaken: Long): Boolean {
        if (path.isNullOrEmpty() || width <= 0 || height <= 0) return false
        // DATE_TAKEN is in milliseconds, so 300_000 is five minutes.
        if (dateTaken < System.currentTimeMillis() - 300_000) return false
        val invalidKeywords = listOf("cache", "temp", "thumbnail")
        if (invalidKeywords.any { path.contains(it, true) }) return false
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val dWidth = wm?.defaultDisplay?.width ?: 0
        val dHeight = wm?.defaultDisplay?.height ?: 0
        // When the display size can't be read, the aspect check is skipped and the image is
        // accepted.
        if (dWidth <= 0 || dHeight <= 0) return true
        // Reject images whose aspect ratio differs from the display's by more than 0.1
        val ratioDiff = abs(dWidth.toFloat() / dHeight - width.toFloat() / height)
        // For a 1080x2400 display (0.45), a 1080x1920 image (0.5625) differs by 0.1125 and is
        // rejected. A landscape capture of the same display (2.22) is rejected as well.
        if (ratioDiff > 0.1f) return false
        return true
    }

    private suspend fun takeScreenshot() : Bitmap? {
        val activity = ActivityTracker2.instance.topActivity ?: return null
        val rootView = activity.window.decorView
        // A decor view with zero size has not been laid out, so null is returned instead of an
        // empty capture.
        if (rootView.width == 0 || rootView.height == 0) return null
        return ViewUnit.captureBitmap(rootView, null, rootView.width, rootView.height)
    }
}

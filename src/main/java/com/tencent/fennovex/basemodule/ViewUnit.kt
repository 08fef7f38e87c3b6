/*
 * Gathers view helpers: capturing a view into a bitmap, dp conversion, color parsing, status bar
 * height, and recursive tinting of view trees. captureBitmap is the entry point for capture. On
 * API 26 and later it suspends until copyView's PixelCopy callback hands back a bitmap or null. On
 * older devices it draws the view synchronously through drawView. copyView copies from the window
 * of the top activity reported by ActivityTracker2, so the view has to sit in that window for the
 * copied rectangle to line up with it.
 */
package com.tencent.fennovex.basemodule

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ViewUnit {
    // 截图View为bitmap
    @JvmStatic
    @JvmOverloads
    suspend fun captureBitmap(
        view: View, bitmap: Bitmap?, width: Int, height: Int,
        config: Bitmap.Config = Bitmap.Config.RGB_565
    ): Bitmap? {
        // A view that has not been laid out yet has nothing to capture, and a zero size would also
        // break createBitmap and the scale in drawView.
        if (view.width == 0 || view.height == 0) return null
        // Android API 26+ 使用PixelCopy截图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The coroutine resumes once, when copyView invokes its callback. Every exit of
            // copyView calls it, with either a bitmap or null. On this path the result has the
            // view's own size, because width, height and bitmap are only used by drawView.
            return suspendCoroutine { cont ->
                copyView(view, bitmap, width, height, config) {
                    cont.resume(it)
                }
            }
        }
        return drawView(view, bitmap, width, height, config)
    }

    @JvmStatic
    fun copyView(
        view: View, bitmap: Bitmap?, width: Int, height: Int,
        config: Bitmap.Config, callback: (Bitmap?) -> Unit
    ) {
        // PixelCopy needs a live Window, so a missing or finishing top activity yields null
        // instead of a request.
        val activity = ActivityTracker2.getInstance().topActivity
        if (null == activity || activity.isFinishing) {
            callback.invoke(null)
            return
        }
        val window = activity.window
        if (window == null) {
            callback.invoke(null)
            return
        }
        // A fresh bitmap is allocated at the view's size for every call. The caller's bitmap is
        // not reused here.
        val copyBitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            config
        )
        val location = IntArray(2)
        // Window coordinates are needed because PixelCopy reads from the whole window surface. For
        // example, a 300x200 view at (40, 120) gives Rect(40, 120, 340, 320).
        view.getLocationInWindow(location)
        try {
            PixelCopy.request(
                window,
                Rect(
                    location[0],
                    location[1],
                    location[0] + view.width,
                    location[1] + view.height
                ),
                copyBitmap,
                {
                    // The listener runs on the main looper passed below. Anything other than
                    // SUCCESS is reported as null.
                    deliver(callback, copyBitmap, it)
                },
                Handler(
                    Looper.getMainLooper()
                )
            )
        } catch (t: IllegalArgumentException) {
            // PixelCopy.request rejects bad input, such as a window without a surface, with
            // IllegalArgumentException. It is turned into a null result so the suspended caller
            // still resumes.
            callback.invoke(null)
        }
    }

    private fun deliver(callback: (Bitmap?) -> Unit, bitmap: Bitmap, result: Int) {
        if (result == PixelCopy.SUCCESS) {
            callback.invoke(bitmap)
        } else {
            callback.invoke(null)
        }
    }

    @JvmStatic
    fun drawView(
        view: View,
        bitmap: Bitmap?,
        width: Int,
        height: Int,
        config: Bitmap.Config = Bitmap.Config.RGB_565
    ): Bitmap {
        if (!view.isDrawingCacheEnabled) view.isDrawingCacheEnabled = true
        // The caller's bitmap is drawn over in place when given. Otherwise one of width x height
        // is created. Erasing to white fills transparent areas, which RGB_565 cannot store anyway.
        val bitmapNotNull = bitmap ?: Bitmap.createBitmap(width, height, config)
        bitmapNotNull.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmapNotNull)
        val scrollX = view.scrollX
        val scrollY = view.scrollY
        canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
        // 按目标宽度缩放绘制内容
        val scale = width * 1f / view.width
        canvas.scale(scale, scale, scrollX.toFloat(), scrollY.toFloat())
        view.draw(canvas)
        return bitmapNotNull
    }

    @JvmStatic
    fun dpToPx(dpFloat: Float): Int {
        // Adding 0.5 before truncating rounds positive values to nearest. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5, which is 28px. The system density is used, not a
        // Context's.
        return (dpFloat * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 解析颜色字符串，解析失败时返回默认颜色
     */
    @JvmStatic
    fun parseColor(colorString: String?, defaultColor: Int): Int {
        // The literal text "null", in any case, is treated like a missing value.
        if (colorString.isNullOrEmpty() || colorString.equals("null", ignoreCase = true)) return defaultColor
        // A bare hex value gets a leading '#', so "FF0000" becomes "#FF0000". The exact,
        // lower-case words "white" and "black" are then replaced with full ARGB hex.
        var finalColorString = if (colorString.contains("#")) colorString else "#$colorString"
        when {
            colorString == "white" -> finalColorString = "#FFFFFFFF"
            colorString == "black" -> finalColorString = "#FF000000"
        }
        return try {
            Color.parseColor(finalColorString)
        } catch (e: Exception) {
            Logger3.error("getColor($colorString): $e")
            defaultColor
        }
    }

    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        // The framework dimen is looked up by name, and 0 is returned when the platform does not
        // define it.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    @JvmStatic
    fun tintChildren(vg: ViewGroup, color: Int, exceptTag: String) {
        for (index in 0 until vg.childCount) {
            val child = vg.getChildAt(index)
            when (child) {
                is TextView -> {
                    // A child whose tag equals exceptTag is left alone. For a group, its whole
                    // subtree is skipped as well.
                    if (child.tag != exceptTag) child.setTextColor(color)
                }
                is ImageView -> {
                    if (child.tag != exceptTag) child.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
                is ViewGroup -> {
                    if (child.tag != exceptTag) tintChildren(child, color, exceptTag)
                }
            }
        }
    }

    /** Recursive. Tints the text and image views whose tag equals tag, in any group below vg. */
    @JvmStatic
    fun applyTintByTag(vg: ViewGroup, color: Int, tag: String) {
        for (index in 0 until vg.childCount) {
            val child = vg.getChildAt(index)
            when {
                child.tag == tag && child is TextView -> child.setTextColor(color)
                child.tag == tag && child is ImageView -> child.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                // A group whose own tag matches falls through the first two branches. It is not
                // tinted, but it is still searched.
                child is ViewGroup -> applyTintByTag(child, color, tag)
            }
        }
    }
}

package com.tencent.fennovex.webview.widget.cwebview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.common2.AppContext
import logging.Logger3
import java.io.File
import java.io.FileOutputStream

/**
 * Takes the SNAPSHOT page action of the web pages: draws the visible part of the view into a
 * bitmap, saves it as snapshot_<millis>.png in the cache folder and hands the file path on.
 * A view that has no size yet gives no snapshot and the callback is not called.
 */
object SnapshotTool {
    @JvmStatic
    fun takeVisibleSnapshot(view: View, callback: (Any?) -> Unit) {
        if (view.width <= 0 || view.height <= 0) {
            Logger3.log("takeVisibleSnapshot: view has no size")
            return
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        view.draw(canvas)
        val file = File(AppContext.getApplication().cacheDir, "snapshot_${System.currentTimeMillis()}.png")
        try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            callback(file.path)
        } catch (e: Exception) {
            Logger3.log("takeVisibleSnapshot failed: $e")
            callback(null)
        }
    }
}

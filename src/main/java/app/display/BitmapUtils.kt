/*
 * Converts bitmaps to Base64 text and renders views into bitmaps, optionally resized.
 * encodeBitmapToBase64 chooses between raw pixel bytes and compressed JPEG or PNG.
 * captureViewScaled draws a view at its own size, then redraws it through a scaling shader.
 */
package app.display

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.Base64
import android.view.View
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Locale

object BitmapUtils {

    fun encodeBitmapToBase64(bitmap: Bitmap, format: String): String {
        // 入参 format 建议使用 :"bitmap" "png" "jpg" "bmp"
        return when (format.lowercase(Locale.getDefault())) {
            "bitmap", "bmp" -> {
                // For "bitmap" or "bmp" the output is the raw pixel buffer, not a BMP file with
                // headers, so a 10x10 ARGB_8888 image gives 400 bytes before encoding.
                val byteBuf = ByteBuffer.allocate(bitmap.byteCount)
                bitmap.copyPixelsToBuffer(byteBuf)
                Base64.encodeToString(byteBuf.array(), Base64.NO_WRAP)
            }
            else -> {
                val baos = ByteArrayOutputStream()
                if (format.lowercase(Locale.getDefault()) == "jpg" || format.lowercase(Locale.getDefault()) == "jpeg") {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                }
                Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
            }
        }
    }

    fun captureViewScaled(view: View, targetWidth: Int, targetHeight: Int): Bitmap? {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        var bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        view.draw(canvas)

        if (targetWidth > 0 && targetHeight > 0) {
            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val tmpBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            val tmpCanvas = Canvas(tmpBitmap)

            val tmpPaint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
                shader = bitmapShader
            }

            // Scale factors map the view size onto the target size; for example, a 200x100 view
            // drawn into 100x100 gives 0.5 and 1.0.
            val scaleX = targetWidth.toFloat() / view.width
            val scaleY = targetHeight.toFloat() / view.height
            val matrix = Matrix().apply { setScale(scaleX, scaleY) }

            tmpPaint.shader.setLocalMatrix(matrix)
            tmpCanvas.drawRect(0f, 0f, targetWidth.toFloat(), targetHeight.toFloat(), tmpPaint)

            // release
            bitmap.recycle()
            bitmap = tmpBitmap
        }
        return bitmap
    }
}

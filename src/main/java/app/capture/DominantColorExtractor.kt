/*
 * Samples the top strip of a bitmap with Palette and returns one swatch color, chosen by the share
 * of the strip's pixels that swatch covers, or opaque white (-0x1) if no swatch reaches its
 * threshold.
 */
package app.capture

import android.graphics.Bitmap
import androidx.palette.graphics.Palette

class DominantColorExtractor {
    fun getDominantColor(capture: Bitmap): Int {
        // Only the top 16% of the image is sampled
        val cutHeight = (capture.height * 0.16f).toInt()
        // Pixel count of the strip: for 1000x2000, cutHeight is 320 and fullSize is 320000.
        val fullSize = capture.width * cutHeight * 1f
        val palette = Palette.from(capture).setRegion(0, 0, capture.width, cutHeight).generate()
        val vibrantNum = palette.vibrantSwatch?.population ?: 0
        val lightVatNum = palette.lightVibrantSwatch?.population ?: 0
        val darkVatRatio = (palette.darkVibrantSwatch?.population ?: 0) / fullSize
        val darkMutedRatio = (palette.darkMutedSwatch?.population ?: 0) / fullSize
        val lightVatRatio = lightVatNum / fullSize
        return if ((vibrantNum / fullSize) >= 0.0075f) {
            // Int division: light vibrant must hold at least ten times the vibrant population.
            // With 320000 pixels, vibrant needs 2400 to get here, and 24000 light vibrant pixels
            // then wins.
            if ((lightVatNum / vibrantNum) >= 10) palette.lightVibrantSwatch!!.rgb
            else palette.vibrantSwatch!!.rgb
        } else if (lightVatRatio >= 0.1f) {
            palette.lightVibrantSwatch!!.rgb
        } else if (darkVatRatio >= 0.1f) {
            palette.darkVibrantSwatch!!.rgb
        } else if (darkMutedRatio >= 0.005f) {
            palette.darkMutedSwatch!!.rgb
        } else {
            -0x1
        }
    }
}

/*
 * Works on colors packed as ARGB ints: it classifies a color as dark, blends two colors by a
 * fraction and formats a color as hex. Each method pulls channels out with shifts and 0xFF masks,
 * and only isDarkColor ignores alpha.
 */
package app.util

import log.Logger

object ColorUtils {

    /**
     * 判断颜色是否为深色或浅色
     * @param color  判断的颜色
     * @return 如果判断为深色则返回true，否则返回false
     */
    fun isDarkColor(color: Int): Boolean {
        val r = color shr 16 and 0xFF
        val g = color shr 8 and 0xFF
        val b = color and 0xFF

        val rd = r / 255f
        val gd = g / 255f
        val bd = b / 255f
        Logger.log("r = $rd, g = $gd, b = $bd")

        val DARKNESS_THRESHOLD = 0.45f
        val LIGHTNESS_THRESHOLD = 0.55f
        val THREE_DARKNESS_VALUE = 3f * DARKNESS_THRESHOLD

        // A color is dark when the normalized sum is below 1.35, or when one channel is under 0.45
        // while another is above 0.55. Gray 0xFF808080 gives about 0.50 per channel and a sum of
        // 1.51, so it is light; pure green has red 0 and green 1, so it is dark.
        if (rd + gd + bd < THREE_DARKNESS_VALUE) {
            return true
        }

        if (rd < DARKNESS_THRESHOLD && (gd > LIGHTNESS_THRESHOLD || bd > LIGHTNESS_THRESHOLD)) {
            return true
        }

        if (gd < DARKNESS_THRESHOLD && (rd > LIGHTNESS_THRESHOLD || bd > LIGHTNESS_THRESHOLD)) {
            return true
        }

        return bd < DARKNESS_THRESHOLD && (rd > LIGHTNESS_THRESHOLD || gd > LIGHTNESS_THRESHOLD)
    }

    fun blendColors(k: Float, startColor: Int, endColor: Int): Int {
        val startA = startColor shr 24 and 0xff
        val startR = startColor shr 16 and 0xff
        val startG = startColor shr 8 and 0xff
        val startB = startColor shr 0 and 0xff

        val endA = endColor shr 24 and 0xff
        val endR = endColor shr 16 and 0xff
        val endG = endColor shr 8 and 0xff
        val endB = endColor shr 0 and 0xff

        // Each channel moves linearly from start toward end by k, truncated by toInt; k 0.5 from 0
        // to 255 gives 127.
        return startA + ((endA - startA) * k).toInt() shl 24 or
                (startR + ((endR - startR) * k).toInt() shl 16) or
                (startG + ((endG - startG) * k).toInt() shl 8) or
                (startB + ((endB - startB) * k).toInt() shl 0)
    }

    fun toHexString(color: Int): String {
        // Always yields 0x plus eight lowercase hex digits in AARRGGBB order; opaque green prints
        // as 0xff00ff00.
        return "0x" +
                Integer.toHexString(color shr 24 and 0xff).padStart(2, '0') +
                Integer.toHexString(color shr 16 and 0xff).padStart(2, '0') +
                Integer.toHexString(color shr 8 and 0xff).padStart(2, '0') +
                Integer.toHexString(color shr 0 and 0xff).padStart(2, '0')
    }
}

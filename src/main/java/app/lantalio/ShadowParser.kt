/*
 * Parses a space-separated box-shadow string into pixel offsets, blur radius and colour for
 * CssBorderRenderer.parseShadow.
 */
package app.lantalio

import rendercontext.KuiklyContext
import app.util.toPxF as dpToPx
import app.util.parseColor

/**
 * box-shadow 解析，格式：offsetX offsetY blurRadius color（以空格分隔）
 */
class ShadowParser(shadowValue: String, private val ctx: KuiklyContext?) {
    var offsetX: Float = 0f
        private set
    var offsetY: Float = 0f
        private set
    var blurRadius: Float = 0f
        private set
    var color: Int = 0
        private set

    init {
        // Only exactly four tokens are read: 2 4 8 plus a colour gives dpToPx(2), dpToPx(4),
        // dpToPx(8); any other count, including one from doubled spaces, leaves all four at 0.
        val blurSplit = shadowValue.split(" ")
        when(blurSplit.size) {
            4 -> {
                offsetX = dpToPx(ctx, blurSplit[0].toFloat())
                offsetY = dpToPx(ctx, blurSplit[1].toFloat())
                blurRadius = dpToPx(ctx, blurSplit[2].toFloat())
                color = parseColor(blurSplit[3])
            }
        }
    }

    /**
     * Ignores blur and colour.
     */
    val isEmpty: Boolean
        get() = offsetY == 0f && offsetX == 0f
}

package chart

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader

/**
 * Draws an intraday price curve over the whole canvas: [count] slots across (the points of a full
 * trading day; the prices so far fill the left part), the price range plus the previous close
 * from top to bottom, a shadow under the line and a dashed line at the previous close.
 */
class ChartRenderer(
    private val baseline: Float?,
    private val prices: List<Float>?,
    private val count: Long?,
    private val canvas: Canvas,
) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var shadowColor = 0
    private var shadowTopAlpha = 0f
    private var shadowBottomAlpha = 0f
    private var baselinePaint: Paint? = null

    fun setLine(width: Float, color: Int) {
        linePaint.strokeWidth = width
        linePaint.color = color
    }

    /** The area under the line fades from [topAlpha] to [bottomAlpha] of [color]. */
    fun setShadow(color: Int, topAlpha: Float, bottomAlpha: Float) {
        shadowColor = color
        shadowTopAlpha = topAlpha
        shadowBottomAlpha = bottomAlpha
    }

    fun setDashedBaseline(width: Float, color: Int, intervals: FloatArray) {
        baselinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = width
            this.color = color
            pathEffect = DashPathEffect(intervals, 0f)
        }
    }

    fun render() {
        val points = prices.orEmpty()
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()
        val values = points + listOfNotNull(baseline)
        if (values.isEmpty()) return
        var min = values.min()
        var max = values.max()
        if (max == min) { max += 1f; min -= 1f }
        val pad = linePaint.strokeWidth
        fun y(v: Float) = pad + (max - v) / (max - min) * (h - 2 * pad)
        baseline?.let { b ->
            baselinePaint?.let { canvas.drawLine(0f, y(b), w, y(b), it) }
        }
        if (points.isEmpty()) return
        val slots = maxOf(count ?: points.size.toLong(), points.size.toLong(), 2L) - 1
        fun x(i: Int) = i * w / slots
        val line = Path()
        points.forEachIndexed { i, v -> if (i == 0) line.moveTo(x(i), y(v)) else line.lineTo(x(i), y(v)) }
        if (shadowTopAlpha > 0f || shadowBottomAlpha > 0f) {
            val area = Path(line).apply {
                lineTo(x(points.size - 1), h)
                lineTo(0f, h)
                close()
            }
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                shader = LinearGradient(0f, 0f, 0f, h, withAlpha(shadowTopAlpha), withAlpha(shadowBottomAlpha), Shader.TileMode.CLAMP)
            }
            canvas.drawPath(area, paint)
        }
        canvas.drawPath(line, linePaint)
    }

    private fun withAlpha(alpha: Float): Int =
        ((alpha.coerceIn(0f, 1f) * 255).toInt() shl 24) or (shadowColor and 0xFFFFFF)
}

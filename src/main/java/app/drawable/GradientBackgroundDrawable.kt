/*
 * Paints a view background as a GradientDrawable whose gradient, corner radii and border come from
 * compact text specs, and whose drawing can follow an anchor view's scroll offset. Each spec
 * setter compares its input with the last spec it applied and returns early when they match, so
 * repeated identical calls skip parsing. Corner and border lengths are converted to pixels through
 * the stored density context, so setDensity should come before the spec setters. The companion's
 * parser serves both this drawable and standalone LinearGradient shaders built by
 * createGradientShader.
 */
package app.drawable

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.Orientation
import android.os.Build
import android.util.SizeF
import android.view.View
import app.util.dp2px
import app.util.parseColor
import app.util.toPxF
import app.util.toPxI
import rendercontext.KuiklyContext as JalderelContext

/**
 * 自定义 Drawable，支持渐变背景、圆角与边框
 */
class GradientBackgroundDrawable : GradientDrawable() {
    /**
     * Context passed to toPxF and toPxI; specs parsed before it is set are converted with a null
     * context.
     */
    private var density: JalderelContext? = null
    private var followScroll = false
    private var cornerRadius = -1f
    private var cornerRadii: FloatArray? = null
    /**
     * Last spec accepted by the matching setter, used to skip repeat work; a spec rejected for its
     * part count is not stored, so the same input is parsed again on the next call.
     */
    private var cornerRadiiSpec = ""
    private var borderSpec = ""
    private var backgroundSpec = ""
    private var anchorView: View? = null
    /**
     * Border width in pixels from the last accepted border spec, exposed through getStrokeWidth.
     */
    private var strokeWidth = 0

    fun setDensity(density: JalderelContext?) {
        this.density = density
    }

    fun setFollowScroll(followScroll: Boolean) {
        this.followScroll = followScroll
    }

    override fun draw(canvas: Canvas) {
        // With followScroll set, the anchor's scrollX and scrollY shift the drawing; a missing
        // anchor gives a zero offset, which draws unshifted.
        if (followScroll) {
            drawWithOffset(x = anchorView?.scrollX?.toFloat() ?: 0f, y = anchorView?.scrollY?.toFloat() ?: 0f, canvas)
        } else {
            super.draw(canvas)
        }
    }

    private fun drawWithOffset(x: Float, y: Float, canvas: Canvas) {
        // A zero offset skips both translations.
        if (x == 0f && y == 0f) {
            super.draw(canvas)
            return
        }
        canvas.translate(x, y)
        super.draw(canvas)
        // Undoes the shift so whatever the caller draws next on this canvas is not offset.
        canvas.translate(-x, -y)
    }

    private fun applyBackgroundImage(value: String) {
        // An empty value resets the gradient to two transparent colors and leaves the orientation
        // untouched.
        if (value == "") {
            colors = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT)
            return
        }
        val (orientation, colors, positions) = parseGradientColors(value)
        this.orientation = orientation
        // Per-stop positions can only be passed to setColors on API 29 (Q) and later; older
        // releases get the colors alone, spread evenly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setColors(colors, positions)
        } else {
            setColors(colors)
        }
    }

    fun getStrokeWidth(): Int {
        return strokeWidth
    }

    fun setBackgroundImage(value: String) {
        if (backgroundSpec == value) {
            return
        }
        applyBackgroundImage(value)
        backgroundSpec = value
    }

    fun setCornerRadiusSpec(value: String) {
        if (cornerRadiiSpec == value) {
            return
        }
        // topLeft,topRight,bottomLeft,bottomRight
        val specs = value.split(",")
        // A spec without exactly four comma-separated parts is ignored; a part that is not a
        // number makes toFloat throw.
        if (specs.size != 4) {
            return
        }
        val topLeft = toPxF(density, specs[0].toFloat())
        val topRight = toPxF(density, specs[1].toFloat())
        val bottomLeft = toPxF(density, specs[2].toFloat())
        val bottomRight = toPxF(density, specs[3].toFloat())
        // GradientDrawable expects an x and y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so the spec's third and fourth entries swap places here.
        val radii = floatArrayOf(
            topLeft,
            topLeft,
            topRight,
            topRight,
            bottomRight,
            bottomRight,
            bottomLeft,
            bottomLeft
        )
        // Equal corners, e.g. "8,8,8,8", take the single-radius path; "8,8,0,0" rounds only the
        // top corners through the array.
        if (isUniformRadii(radii)) {
            setCornerRadius(topLeft)
            cornerRadius = topLeft
        } else {
            setCornerRadii(radii)
            cornerRadii = radii
        }
        cornerRadiiSpec = value
    }

    fun setBorderSpec(value: String) {
        if (borderSpec == value) {
            return
        }
        // 宽度 样式 颜色
        val specs = value.split(" ")
        // Needs exactly width, style and color separated by single spaces, e.g. "2 dashed
        // <color>".
        if (specs.size != 3) {
            return
        }
        val strokeWidth = toPxI(density, specs[0].toFloat())
        val color = parseColor(specs[2])
        val borderStyle = specs[1]
        // Styles other than solid, dotted and dashed set no stroke, yet the width and spec below
        // are still recorded.
        when (borderStyle) {
            "solid" -> {
                setStroke(strokeWidth, ColorStateList.valueOf(color))
            }

            "dotted" -> {
                // Dotted uses the stroke width as the dash length, so each dash is as long as the
                // line is thick, with DASH_GAP between dashes.
                setStroke(strokeWidth, ColorStateList.valueOf(color), strokeWidth.toFloat(), DASH_GAP.toFloat())
            }

            "dashed" -> {
                setStroke(strokeWidth, ColorStateList.valueOf(color), DASH_WIDTH.toFloat(), DASH_GAP.toFloat())
            }
        }
        this.strokeWidth = strokeWidth
        borderSpec = value
    }

    fun setAnchorView(anchorView: View?) {
        this.anchorView = anchorView
    }

    companion object GradientUtils {
        private val DASH_GAP = dp2px(1f)
        private val DASH_WIDTH = dp2px(4f)

        /**
         * Compares only the x radius of each corner (even indices); setCornerRadiusSpec always
         * writes equal x and y values per corner.
         */
        fun isUniformRadii(radii: FloatArray): Boolean {
            val radius = radii[0]
            return radius == radii[2] && radius == radii[4] && radius == radii[6]
        }

        /**
         * 解析渐变字符串，返回方向、颜色和位置
         */
        fun parseGradientColors(backgroundImage: String): Triple<Orientation, IntArray/*color*/, FloatArray/*position*/> {
            // 去掉 16 个字符的前缀和结尾的括号，剩余为 "方向序号,颜色 位置,颜色 位置..."
            val angleIndex = backgroundImage.substring(16, backgroundImage.length - 1)
            // Example: a remainder "3,A 0,B 1" splits into three parts; part 0 picks the
            // orientation and the other two yield colors A and B at positions 0 and 1.
            val colorsPositions = angleIndex.split(",")
            val colors = IntArray(colorsPositions.size - 1)
            val positions = FloatArray(colorsPositions.size - 1)
            for (i in 1 until colorsPositions.size) {
                val colorPosition = colorsPositions[i].trim().split(" ")
                colors[i - 1] = parseColor(colorPosition[0])
                positions[i - 1] = colorPosition[1].toFloat()
            }
            // Index 3 maps to LEFT_RIGHT; an index outside 0..7 falls back to BOTTOM_TOP.
            val orientation = orientationFromIndex(colorsPositions[0].toInt())
            return Triple(orientation, colors, positions)
        }

        /**
         * 根据渐变方向和尺寸，生成 Shader
         */
        fun createGradientShader(backgroundImage: String, size: SizeF, titleMode: Shader.TileMode): LinearGradient {
            val (orientation, colors, positions) = parseGradientColors(backgroundImage)
            // Points are taken in a box from the origin to the given size, so the shader lines up
            // with an area of that size drawn from its top-left.
            val rect = RectF().apply {
                left = 0f
                top = 0f
                right = size.width
                bottom = size.height
            }
            val x0: Float
            val y0: Float
            val x1: Float
            val y1: Float
            // Each orientation picks start and end points on the box edges; e.g. on 100x50,
            // LEFT_RIGHT runs from (0,0) to (100,0) and BR_TL from (100,50) to (0,0).
            when (orientation) {
                Orientation.TOP_BOTTOM -> {
                    x0 = rect.left
                    y0 = rect.top
                    x1 = x0
                    y1 = rect.bottom
                }

                Orientation.TR_BL -> {
                    x0 = rect.right
                    y0 = rect.top
                    x1 = rect.left
                    y1 = rect.bottom
                }

                Orientation.RIGHT_LEFT -> {
                    x0 = rect.right
                    y0 = rect.top
                    x1 = rect.left
                    y1 = y0
                }

                Orientation.BR_TL -> {
                    x0 = rect.right
                    y0 = rect.bottom
                    x1 = rect.left
                    y1 = rect.top
                }

                Orientation.BOTTOM_TOP -> {
                    x0 = rect.left
                    y0 = rect.bottom
                    x1 = x0
                    y1 = rect.top
                }

                Orientation.BL_TR -> {
                    x0 = rect.left
                    y0 = rect.bottom
                    x1 = rect.right
                    y1 = rect.top
                }

                Orientation.LEFT_RIGHT -> {
                    x0 = rect.left
                    y0 = rect.top
                    x1 = rect.right
                    y1 = y0
                }

                else -> /* Orientation.TL_BR */ {
                    x0 = rect.left
                    y0 = rect.top
                    x1 = rect.right
                    y1 = rect.bottom
                }
            }
            // colors and positions have equal length by construction, as LinearGradient requires;
            // titleMode is passed as the tile mode.
            return LinearGradient(x0, y0, x1, y1, colors, positions, titleMode)
        }

        /**
         * Maps the spec's numeric direction onto GradientDrawable orientations.
         */
        private fun orientationFromIndex(index: Int): Orientation {
            return when (index) {
                0 -> Orientation.BOTTOM_TOP
                1 -> Orientation.TOP_BOTTOM
                2 -> Orientation.RIGHT_LEFT
                3 -> Orientation.LEFT_RIGHT
                4 -> Orientation.BR_TL
                5 -> Orientation.BL_TR
                6 -> Orientation.TR_BL
                7 -> Orientation.TL_BR
                else -> Orientation.BOTTOM_TOP
            }
        }
    }
}

/*
 * Image view that clips its drawable to a circle or a rounded rectangle with per-corner radii, and
 * strokes an optional border over it. Attributes are read once in the constructor. onMeasure
 * squares the view in circle mode, and onSizeChanged derives the circle radius from the size when
 * none was given. onDraw rebuilds the clip and border paths on every pass, clipping before the
 * image is drawn and stroking the border after it.
 */
package com.cybelio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.resources2.ResourceIds

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * clipPath and rect shape the clip over the content area, while borderPath and borderRect
     * shape the stroke, which sits half a border width further in.
     */
    private val clipPath = Path()
    private val rect = RectF()
    private val borderPath = Path()
    private val borderRect = RectF()
    /**
     * In circle mode, radius is both the circle's radius and its centre coordinate, measured from
     * the view's top-left corner.
     */
    private var isCircle = false

    private var borderColor = 0
    private var borderWidth = 0f

    private var radius = 0f
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, ResourceIds.RoundImageView)
        isCircle = typedArray.getBoolean(ResourceIds.RoundImageView_isCircle, false)
        borderColor = typedArray.getColor(ResourceIds.RoundImageView_borderColor, 0)
        borderWidth = typedArray.getDimension(ResourceIds.RoundImageView_borderWidth, 0f)
        radius = typedArray.getDimension(ResourceIds.RoundImageView_radius, 0f)
        topLeftRadius = typedArray.getDimension(ResourceIds.RoundImageView_topLeftRadius, 0f)
        topRightRadius = typedArray.getDimension(ResourceIds.RoundImageView_topRightRadius, 0f)
        bottomLeftRadius = typedArray.getDimension(ResourceIds.RoundImageView_bottomLeftRadius, 0f)
        bottomRightRadius = typedArray.getDimension(ResourceIds.RoundImageView_bottomRightRadius, 0f)
        typedArray.recycle()
        // Copies the read attributes into borderPaint; stroke style draws the border as an outline
        // centred on its path.
        updatePaint()
    }

    private fun updatePaint() {
        borderPaint?.apply {
            color = borderColor
            strokeWidth = borderWidth
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        val borderHalf = borderWidth / 2f
        // Clipping happens only when some radius is positive; a circle with no radius attribute
        // gets one from onSizeChanged before it is drawn.
        if (radius > 0 || topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            clipPath.reset()
            borderPath.reset()

            if (isCircle) {
                clipPath.addCircle(
                    radius,
                    radius,
                    radius, Path.Direction.CW
                )
            } else {
                // Corners without their own radius fall back to the common radius
                if (topLeftRadius == 0f) topLeftRadius = radius
                // These writes persist in the fields, so the fallback is resolved on the first
                // draw and kept afterwards.
                if (topRightRadius == 0f) topRightRadius = radius
                if (bottomLeftRadius == 0f) bottomLeftRadius = radius
                if (bottomRightRadius == 0f) bottomRightRadius = radius

                // Path.addRoundRect takes an x and a y radius per corner, clockwise from top-left,
                // so each radius appears twice.
                val radiusArray = floatArrayOf(
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius
                )

                // The border is stroked inside the padding, inset by half its width
                borderRect.set(
                    paddingLeft + borderHalf,
                    paddingTop + borderHalf,
                    measuredWidth - paddingRight - borderHalf,
                    measuredHeight - paddingBottom - borderHalf
                )

                borderPath.addRoundRect(
                    borderRect,
                    radiusArray,
                    Path.Direction.CW
                )

                // The clip covers the full content area, so its rounded corners grow by the border inset
                for (i in radiusArray.indices) {
                    // Example: radius 10 with border width 4 gives borderHalf 2, so the clip
                    // corners become 12 while the border path keeps 10, matching the outer edge of
                    // the stroke; zero corners stay square.
                    if (radiusArray[i] > 0 && borderHalf > 0) {
                        radiusArray[i] += borderHalf
                    }
                }

                rect.set(
                    paddingLeft.toFloat(),
                    paddingTop.toFloat(),
                    measuredWidth - paddingRight.toFloat(),
                    measuredHeight - paddingBottom.toFloat()
                )

                clipPath.addRoundRect(
                    rect,
                    radiusArray,
                    Path.Direction.CW
                )
            }
            // The clip is set before super.onDraw, so the image and the border drawn after it both
            // stay inside the clip.
            canvas.clipPath(clipPath)
        } else if (!isCircle) {
            // Without corner radii the border is a plain rect, inset the same way
            borderPath.reset()
            borderRect.set(
                paddingLeft + borderHalf,
                paddingTop + borderHalf,
                measuredWidth - paddingRight - borderHalf,
                measuredHeight - paddingBottom - borderHalf
            )
            borderPath.addRect(borderRect, Path.Direction.CW)
        }

        super.onDraw(canvas)

        if (borderWidth > 0) {
            borderPaint?.run {
                if (isCircle) {
                    // The circle border is inset by half its width so the whole stroke lies within
                    // the clipped circle.
                    canvas.drawCircle(
                        radius,
                        radius,
                        radius - borderWidth / 2, this
                    )
                } else {
                    canvas.drawPath(borderPath, this)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Example: circle mode with 200 by 150 measures 150 by 150; non-circle views, or a zero
        // size in either spec, use the default measurement.
        if (isCircle && widthSize > 0 && heightSize > 0 && widthSize != heightSize) {
            val size = widthSize.coerceAtMost(heightSize)
            setMeasuredDimension(size, size)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Fills radius only when none was set, so an explicit radius attribute wins; a 150 by 150
        // view gets 75.
        if (isCircle && radius <= 0) {
            radius = w.coerceAtMost(h) / 2f
        }
    }
}

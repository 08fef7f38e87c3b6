package com.cybelio.preview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import listener.OnTransformListener

/**
 * Image view whose drawable is zoomed with two fingers and dragged with one. The drawable is first
 * fitted by the requested scale type, then scaled between 1 and getMaximumScale(). After each
 * change the listener gets the rect that the drawable covers in the view.
 */
class ZoomablePhotoViewer(context: Context) : ImageView(context) {
    private val baseMatrix = Matrix()
    private val suppMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val values = FloatArray(9)
    private var fitType: ScaleType? = ScaleType.FIT_CENTER
    private var listener: OnTransformListener? = null
    // A solid viewer takes no gestures. A scrollable one may be dragged at scale 1 too.
    private var solid = false
    private var scrollable = false
    private val maxScale = 3f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (getScale() * detector.scaleFactor).coerceIn(1f, maxScale)
            suppMatrix.postScale(target / getScale(), target / getScale(), detector.focusX, detector.focusY)
            update()
            return true
        }
    })

    private val dragDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scrollable && getScale() <= 1f) return false
            suppMatrix.postTranslate(-distanceX, -distanceY)
            update()
            return true
        }
    })

    init {
        super.setScaleType(ScaleType.MATRIX)
    }

    fun configure(isSolid: Boolean, scrollable: Boolean) {
        solid = isSolid
        this.scrollable = scrollable
    }

    fun setOnTransformListener(listener: OnTransformListener?) {
        this.listener = listener
    }

    fun getScale(): Float {
        suppMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    fun getMaximumScale(): Float = maxScale

    /** Sets the zoom around the focal point, clamped to 1..getMaximumScale(). The change is applied at once, animate or not. */
    fun setScale(scale: Float, focalX: Float, focalY: Float, animate: Boolean) {
        val target = scale.coerceIn(1f, maxScale)
        suppMatrix.setScale(target, target, focalX, focalY)
        update()
    }

    override fun setScaleType(scaleType: ScaleType?) {
        // The drawable is always drawn through the matrix; the requested type only sets the fit.
        fitType = scaleType
        super.setScaleType(ScaleType.MATRIX)
        resetBase()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        resetBase()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetBase()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (solid || drawable == null) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        dragDetector.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(getScale() > 1f || scrollable)
        return true
    }

    private fun resetBase() {
        val d = drawable ?: return
        // Called from ImageView's constructor too, before this class's fields are set.
        @Suppress("SENSELESS_COMPARISON")
        if (suppMatrix == null) return
        val viewW = (width - paddingLeft - paddingRight).toFloat()
        val viewH = (height - paddingTop - paddingBottom).toFloat()
        if (viewW <= 0 || viewH <= 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val fit = when (fitType) {
            ScaleType.FIT_START -> Matrix.ScaleToFit.START
            ScaleType.FIT_END -> Matrix.ScaleToFit.END
            ScaleType.FIT_XY -> Matrix.ScaleToFit.FILL
            else -> Matrix.ScaleToFit.CENTER
        }
        baseMatrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, viewW, viewH), fit
        )
        suppMatrix.reset()
        update()
    }

    /** Keeps the drawable covering the view where it is larger, centred where it is smaller, then draws and reports. */
    private fun update() {
        val rect = displayRect() ?: return
        val viewW = (width - paddingLeft - paddingRight).toFloat()
        val viewH = (height - paddingTop - paddingBottom).toFloat()
        val dx = when {
            rect.width() <= viewW -> (viewW - rect.width()) / 2 - rect.left
            rect.left > 0 -> -rect.left
            rect.right < viewW -> viewW - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= viewH -> (viewH - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < viewH -> viewH - rect.bottom
            else -> 0f
        }
        suppMatrix.postTranslate(dx, dy)
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        imageMatrix = drawMatrix
        listener?.onTransform(displayRect())
    }

    private fun displayRect(): RectF? {
        val d = drawable ?: return null
        val m = Matrix(baseMatrix)
        m.postConcat(suppMatrix)
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        m.mapRect(rect)
        return rect
    }
}

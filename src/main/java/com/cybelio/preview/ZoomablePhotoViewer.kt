package com.cybelio.preview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.util.Consumer
import callbacks.GestureListener
import listener.OnTransformListener
import kotlin.math.abs

/**
 * Image view whose drawable is zoomed with two fingers and dragged with one (the preview pages'
 * PhotoViewer). The drawable is first fitted by the requested scale type, then scaled between the
 * minimum and getMaximumScale(). After each change the listener gets the rect that the drawable
 * covers in the view. In the photo previewer a tap and a long press reach the click listeners, and
 * a downward swipe of an unzoomed page closes the preview when the previewer asks for it.
 */
class ZoomablePhotoViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    private val baseMatrix = Matrix()
    private val suppMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val values = FloatArray(9)
    private var fitType: ScaleType? = ScaleType.FIT_CENTER
    private var listener: OnTransformListener? = null
    private var drawableListener: Consumer<Drawable?>? = null
    // A solid viewer takes no gestures. A scrollable one may be dragged at scale 1 too.
    private var solid = false
    private var scrollable = false
    private var minScale = 1f
    private var maxScale = 3f
    private var attacher: ViewerAttacher? = null
    private var firstPage = false
    private var lastPage = false
    private var swipeY = 0f
    private var releasedToParent = false

    private val touchDetector = TouchGestureDetector(context, object : GestureListener {
        override fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {
            val target = (getScale() * scaleFactor).coerceIn(minScale, maxScale)
            suppMatrix.postScale(target / getScale(), target / getScale(), focusX, focusY)
            update()
        }

        override fun onDrag(dx: Float, dy: Float) {
            if (swipeY > 0 || (swipeToClose() && getScale() <= minScale && dy > abs(dx))) {
                swipeBy(dy)
                return
            }
            if (!scrollable && getScale() <= 1f) return
            suppMatrix.postTranslate(dx, dy)
            update()
            // At an edge of the zoomed image the pager may take the drag to the next page.
            val rect = displayRect() ?: return
            if ((rect.left >= 0 && dx > 0 && !firstPage) || (rect.right <= width && dx < 0 && !lastPage)) {
                releasedToParent = true
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

        override fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float) {}
    })

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onLongPress(e: MotionEvent) {
            if (swipeY == 0f && !touchDetector.isDragging) performLongClick()
        }
    })

    init {
        fitType = scaleType
        super.setScaleType(ScaleType.MATRIX)
    }

    fun configure(isSolid: Boolean, scrollable: Boolean) {
        solid = isSolid
        this.scrollable = scrollable
    }

    fun setInteractive(interactive: Boolean) {
        solid = !interactive
    }

    /** Takes the page's ViewerAttacher (typed Any: the attacher's class is package-private Java). */
    fun setAttacher(attacher: Any?) {
        this.attacher = attacher as ViewerAttacher?
    }

    fun setFirstPage(first: Boolean) {
        firstPage = first
    }

    fun setLastPage(last: Boolean) {
        lastPage = last
    }

    fun setOnTransformListener(listener: OnTransformListener?) {
        this.listener = listener
    }

    fun setOnMatrixChangeListener(listener: OnTransformListener?) = setOnTransformListener(listener)

    fun setOnDrawableChangeListener(listener: Consumer<Drawable?>?) {
        drawableListener = listener
    }

    fun getScale(): Float {
        suppMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    fun getMaximumScale(): Float = maxScale

    /** The lowest level becomes the minimum zoom, the highest the maximum. */
    fun setScaleLevels(minimum: Float, medium: Float, maximum: Float) {
        minScale = minimum
        maxScale = maximum
    }

    /** Sets the zoom around the view's centre, clamped to the scale levels. */
    fun setScale(scale: Float) = setScale(scale, width / 2f, height / 2f, false)

    /** Sets the zoom around the focal point, clamped to the scale levels. The change is applied at once, animate or not. */
    fun setScale(scale: Float, focalX: Float, focalY: Float, animate: Boolean) {
        val target = scale.coerceIn(minScale, maxScale)
        suppMatrix.setScale(target, target, focalX, focalY)
        update()
    }

    override fun setScaleType(scaleType: ScaleType?) {
        // The drawable is always drawn through the matrix; the requested type only sets the fit.
        // During ImageView's constructor the type is kept by ImageView until init reads it back.
        fitType = scaleType
        @Suppress("SENSELESS_COMPARISON")
        super.setScaleType(if (values == null) scaleType else ScaleType.MATRIX)
        resetBase()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        resetBase()
        // Called from ImageView's constructor too, before this class's fields are set.
        @Suppress("SENSELESS_COMPARISON")
        if (values != null) drawableListener?.accept(drawable)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetBase()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (solid || drawable == null) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) releasedToParent = false
        tapDetector.onTouchEvent(event)
        touchDetector.onTouch(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            endSwipe()
        }
        parent?.requestDisallowInterceptTouchEvent(!releasedToParent && (getScale() > 1f || scrollable || swipeY > 0))
        return true
    }

    private fun swipeToClose(): Boolean = attacher?.activity?.previewData?.options?.swipeDownToClose == true

    /** The page follows the finger down and shrinks to half size at a full screen's drag. */
    private fun swipeBy(dy: Float) {
        swipeY = (swipeY + dy).coerceAtLeast(0f)
        val shrink = 1f - 0.5f * (swipeY / height.coerceAtLeast(1)).coerceAtMost(1f)
        translationY = swipeY
        scaleX = shrink
        scaleY = shrink
        attacher?.updateBarsVisibility(shrink)
    }

    /** A swipe past a sixth of the height closes the preview; a shorter one springs back. */
    private fun endSwipe() {
        if (swipeY == 0f) return
        val close = swipeY > height / 6f
        swipeY = 0f
        if (close && attacher?.dismiss() == true) return
        animate().translationY(0f).scaleX(1f).scaleY(1f).start()
        attacher?.updateBarsVisibility(1f)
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

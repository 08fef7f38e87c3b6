/*
 * Plays a decoded Movie inside a View that draws in software. The movie comes from a raw resource
 * named by the gifSrc attribute or by setMovieResource. onMeasure sizes the view to the movie's
 * dimensions times scale, and onLayout centres it. Each unpaused onDraw works out the position in
 * the animation from the uptime clock, draws that frame and posts another invalidate, so playback
 * is a redraw loop that runs until the view is paused or not visible. pause and resume keep
 * elapsedTime, so playback continues from the same frame.
 */
package com.cybelio.gifview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import app.ui.styleable.StyleRes
import app.ui.styleable.StyleableAttrs

class GifView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = StyleableAttrs.gifViewStyle) : View(context, attrs, defStyle) {

    /**
     * Holds -1 when the gifSrc attribute is absent, because init reads it with -1 as the default.
     */
    private var movieResourceId = 0

    private var movie: Movie? = null

    /**
     * Top-left offset in view pixels that centres the scaled movie; drawFrame divides it by scale
     * because it draws on a scaled canvas.
     */
    private var movieX = 0f
    private var movieY = 0f

    /**
     * Movie size after scaling, set in onMeasure and used by onLayout for centring.
     */
    private var movieWidth = 0
    private var movieHeight = 0

    /**
     * Volatile, so a write from another thread is seen by onDraw on the UI thread.
     */
    @Volatile
    private var paused = false

    /**
     * Uptime in millis treated as frame zero; 0 means not started, so the next unpaused draw sets
     * it to now.
     */
    private var startTime: Long = 0
    /**
     * Position in millis within the animation, always in the range 0 up to, but not including, the
     * movie duration.
     */
    private var elapsedTime = 0

    private var scale = 1f

    /*
    Whether the view is visible; new frames are only scheduled while it is.
    */
    private var visible = true

    init {
        // Forces a software layer, so this view draws onto a software canvas rather than a
        // hardware one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Values resolve from the XML attrs first, then the defStyle theme attribute, then the
        // Widget_GifView style; the array is recycled before decoding.
        val typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.GifView, defStyle, StyleRes.Widget_GifView)

        movieResourceId = typedArray.getResourceId(StyleableAttrs.GifView_gifSrc, -1)
        scale = typedArray.getFloat(StyleableAttrs.GifView_gifScale, 1f)
        paused = typedArray.getBoolean(StyleableAttrs.GifView_gifPaused, false)
        typedArray.recycle()

        if (movieResourceId != -1)
            // use closes the stream after decoding; if decodeStream returns null, movie stays null
            // and onDraw draws nothing.
            movie = resources.openRawResource(movieResourceId).use { Movie.decodeStream(it) }
    }

    private fun drawFrame(canvas: Canvas) {
        // Requires a non-null movie, which onDraw checks before calling this.
        movie!!.setTime(elapsedTime)

        canvas.save()
        // Example: movieX 50 and scale 2 draw the movie at 25 in scaled space, which lands at 50
        // on screen.
        canvas.scale(scale, scale)
        movie!!.draw(canvas, movieX / scale, movieY / scale)
        canvas.restore()
    }

    private fun scheduleNextFrame() {
        // Skipping the post ends the draw loop; the visibility and screen callbacks call this
        // again to restart it.
        if (!visible) return

        postInvalidateOnAnimation()
    }

    private fun updateElapsedTime() {
        val currentDrawingTime = SystemClock.uptimeMillis()

        // Example: startTime 10000, now 12500 and duration 1200 give elapsedTime 2500 % 1200 =
        // 100.
        if (startTime == 0L) //First frame: start counting from now
            startTime = currentDrawingTime

        val totalGifDuration = movie!!.duration()
        //A gif without duration is treated as lasting one second
        val gifTime = if (totalGifDuration == 0) 1000 else totalGifDuration

        //The actual time in the gif animation
        elapsedTime = ((currentDrawingTime - startTime) % gifTime).toInt()
    }

    /**Pause the gif.*/
    fun pause() {
        if (paused)
            return

        paused = true
        // Redraws the frozen frame; the paused branch of onDraw posts no next frame, so the loop
        // stops.
        invalidate()
    }

    /**Resume the gif.*/
    fun resume() {
        if (!paused)
            return

        paused = false
        // Example: with elapsedTime 400 and now 9000, startTime becomes 8600, so the next update
        // computes 400 again.
        startTime = SystemClock.uptimeMillis() - elapsedTime
        invalidate()
    }

    fun setMovieResource(movieResourceId: Int) {
        this.movieResourceId = movieResourceId
        // startTime is kept, so the new movie starts at the current offset modulo its own
        // duration; requestLayout re-measures it.
        movie = resources.openRawResource(this.movieResourceId).use { Movie.decodeStream(it) }

        requestLayout()
    }

    /**Set the scale of the gif.*/
    fun setScale(scale: Float) {
        this.scale = scale
        // Layout picks up the new size, and invalidate redraws at the new scale.
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (movie == null)  //Do nothing if there is no gif to show
            return

        if (paused)
            drawFrame(canvas)
        else {
            updateElapsedTime()
            drawFrame(canvas)

            scheduleNextFrame()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int,
                          bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Example: width 300 and movieWidth 200 give movieX 50.
        movieX = (width - movieWidth) / 2f
        movieY = (height - movieHeight) / 2f

        // Refreshes visibility on each layout, so the draw loop follows the view's current state.
        visible = visibility == View.VISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (movie != null) {
            val movieWidth = movie!!.width()
            val movieHeight = movie!!.height()

            val measureModeHeight = MeasureSpec.getMode(heightMeasureSpec)

            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                MeasureSpec.getSize(heightMeasureSpec)
            }

            /*Calculate final size*/
            this.movieWidth = (movieWidth * this.scale).toInt()
            this.movieHeight = (movieHeight * this.scale).toInt()
            setMeasuredDimension(this.movieWidth, this.movieHeight)
        } else
            setMeasuredDimension(suggestedMinimumWidth, suggestedMinimumHeight)
    }

    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        // A screen that is off stops scheduling; turning it back on posts an invalidate that
        // restarts the loop.
        visible = screenState == View.SCREEN_STATE_ON
        scheduleNextFrame()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        visible = visibility == View.VISIBLE
        scheduleNextFrame()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        visible = visibility == View.VISIBLE
        scheduleNextFrame()
    }

    companion object

}

/*
 * Image view that plays an animated PNG from a file path through APNGDrawable, with autoplay off
 * so playback starts only through startDrawing. A start requested before the view has a size is
 * held and run from onSizeChanged. Detaching from the window releases the drawable and remembers
 * the path, and reattaching reloads it. At most one end listener is kept, forwarded as a drawable
 * callback.
 */
package com.tencent.fennovex.pageentity_impl.jalderel.jalderel.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.github.penfeizhou.animation.apng.APNGDrawable
import app.jalderel.adapter.AssetSourceResolver
import contracts.AnimationEndListener
import contracts.Component

class KRAPNGViewImpl(context: Context) : AppCompatImageView(context), Component {

    private var filePath: String? = null
    private var savedFilePath: String? = null
    /**
     * -1 means no loop limit was set, so new drawables keep their own default.
     */
    private var loopCount = -1
    private var drawable: APNGDrawable? = null
    private var animationCallback: Animatable2Compat.AnimationCallback? = null
    private var pendingStart = false

    init {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun getView(): View = this

    override fun loadImage(filePath: String) {
        // The same path with a live drawable is a no-op, so repeated loads neither rebuild nor
        // restart the animation.
        if (filePath == this.filePath && drawable != null) return
        this.filePath = filePath
        releaseDrawable()
        val source = AssetSourceResolver.resolveSource(filePath)
        val d = APNGDrawable(source)
        d.setAutoPlay(false)
        // The stored count is applied to every new drawable, so setLoopCount may be called before
        // loadImage.
        if (loopCount >= 0) d.setLoopLimit(loopCount)
        drawable = d
        setImageDrawable(d)
    }

    override fun startDrawing() {
        // A zero dimension defers the start: for example, a call before layout sets pendingStart,
        // and the first onSizeChanged to 200x100 then starts playback.
        if (width == 0 || height == 0) {
            pendingStart = true
            return
        }
        pendingStart = false
        if (drawable?.isRunning == true) return
        drawable?.start()
    }

    override fun stopDrawing() {
        pendingStart = false
        drawable?.stop()
    }

    override fun addAnimationListener(listener: AnimationEndListener) {
        // Only one callback is kept, so adding a listener unregisters the previous one first.
        animationCallback?.let { drawable?.unregisterAnimationCallback(it) }
        val cb = AnimationEndForwarder(listener, this)
        animationCallback = cb
        drawable?.registerAnimationCallback(cb)
    }

    override fun removeAnimationListener(listener: AnimationEndListener) {
        // The argument is not compared, so whatever callback is registered gets removed.
        animationCallback?.let { drawable?.unregisterAnimationCallback(it) }
        animationCallback = null
    }

    override fun setLoopCount(count: Int) {
        loopCount = count
        drawable?.setLoopLimit(count)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val savedPath = savedFilePath
        // releaseDrawable nulled the drawable on detach, so loadImage rebuilds it instead of
        // taking its early return.
        if (savedPath != null && drawable == null) {
            loadImage(savedPath)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The path is saved before release so onAttachedToWindow can rebuild the drawable.
        savedFilePath = filePath
        releaseDrawable()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0 && pendingStart) {
            pendingStart = false
            drawable?.start()
        }
    }

    private fun releaseDrawable() {
        drawable?.stop()
        drawable?.clearAnimationCallbacks()
        drawable = null
        animationCallback = null
        pendingStart = false
        setImageDrawable(null)
    }

    private class AnimationEndForwarder(
        private val listener: AnimationEndListener,
        private val view: KRAPNGViewImpl,
    ) : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(drawable)
            // Reports the end with this view rather than the drawable.
            listener.onAnimationEnd(view)
        }
    }
}

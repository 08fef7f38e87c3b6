package app.util5

import android.view.View

/** Short fades of a view's alpha. */
object ViewAnimator {

    /** Shows the view and fades it in from transparent. */
    @JvmStatic
    fun animateIn(view: View, durationMs: Long) {
        view.visibility = View.VISIBLE
        animateFromTo(view, durationMs, 0f, 1f)
    }

    /** Fades the view out to transparent. */
    @JvmStatic
    fun animateOut(view: View, durationMs: Long) {
        animateFromTo(view, durationMs, view.alpha, 0f)
    }

    @JvmStatic
    fun animateFromTo(view: View, durationMs: Long, from: Float, to: Float) {
        view.animate().cancel()
        view.alpha = from
        view.animate().alpha(to).setDuration(durationMs).start()
    }
}

/*
 * Holds the shared settings and the start/cancel contract for one per-property view animation.
 * Duration and delay are in seconds, as InterpolatedAnimation converts them.
 */
package app.animation

import android.view.View

abstract class BaseAnimation {
    var finalValue: Any? = null
    var duration: Float = 0f
    var delay: Float = 0f
    var repeat: Boolean = false
    var tag: String = ""

    abstract fun start(target: View, onAnimationEndBlock: () -> Unit)
    abstract fun cancel()
}

package app.ui.loading

import app.fensavio.Painter
import zl.Pager

/**
 * Settings and mutable state of a loading indicator.
 */
class LoadingState(
    val size: Float = 35f,
    val durationMillis: Int = 1500,
    val delayMillis: Int = 0
) {
    var progress = 0f
    var phase = 0f
    var visible = false
    var tint: Pager? = null
    /**
     * Null until assigned from outside; nothing in this class sets it.
     */
    var painter: Painter? = null
}

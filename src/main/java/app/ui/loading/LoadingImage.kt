/*
 * Shows an image and, once its painter arrives, keeps animating it for as long as isLoading()
 * returns true. The painter and an enabled flag live in the shared StateHolder: onPainterLoaded
 * stores them and starts spin. Each animation change calls onLoadingChanged, which queues the next
 * spin 16 ms later on the current pager. The loop ends when isLoading() turns false and enabled is
 * cleared.
 */
package app.ui.loading

import app.dsl.AttrScope
import app.dsl.ImageScope
import app.dsl.animateTo
import app.fensavio.AnimateTarget
import app.fensavio.Insets
import app.fensavio.ListContainer
import app.fensavio.Painter
import app.fensavio.SizeSpec
import app.pager.PageTimeouts
import manager.PagerManager
import transform.RouteTarget

/**
 * Configure image.
 */
private fun configureImage(
    state: StateHolder,
    isLoading: () -> Boolean,
    spinSize: Float,
    size: Float,
    src: RouteTarget,
    image: ImageScope,
) {
    image.onPainter(image) { onPainterLoaded(state, image, isLoading, spinSize, it) }
    image.attrs { applyLoadingAttrs(size, src, this) }
}

/**
 * Runs the on painter loaded.
 */
private fun onPainterLoaded(
    state: StateHolder,
    image: ImageScope,
    isLoading: () -> Boolean,
    spinSize: Float,
    painter: Painter,
) {
    // The painter is stored before spin runs, because spin and onLoadingChanged reach the node
    // only through state.config.
    state.config = painter
    state.enabled = true
    PageTimeouts.requestForPage(image, 0) { runSpin(state, isLoading, spinSize) }
}

/**
 * Run spin.
 */
private fun runSpin(state: StateHolder, isLoading: () -> Boolean, spinSize: Float) {
    spin(state, isLoading, spinSize)
}

/**
 * Apply loading attrs.
 */
private fun applyLoadingAttrs(size: Float, src: RouteTarget, attr: AttrScope) {
    attr.width = size
    attr.height = size
    attr.applyTo(src)
    attr.padding = Insets(0f)
}

fun ListContainer.LoadingImage(state: StateHolder, size: Float, src: RouteTarget, isLoading: () -> Boolean, spinSize: Float = 1f) {
    animateTo {
        configureImage(state, isLoading, spinSize, size, src, this)
    }
}

private fun spin(state: StateHolder, isLoading: () -> Boolean, spinSize: Float) {
    // Both flags must hold. If either fails, enabled is cleared, and any step already queued then
    // stops at this check.
    if (isLoading() && state.enabled) {
        state.config?.node()?.animate(
            spec = SizeSpec.fixed(spinSize),
            onChange = { onLoadingChanged(isLoading, state, spinSize, it) },
            onComplete = { applyFullRotation(this) },
        )
    } else {
        state.enabled = false
    }
}

/**
 * Applies the full rotation.
 */
private fun applyFullRotation(it: AnimateTarget) {
    it.animatePadding(Insets(360f))
}

/**
 * Runs the on loading changed.
 */
private fun onLoadingChanged(
    isLoading: () -> Boolean,
    state: StateHolder,
    spinSize: Float,
    fl: Boolean,
) {
    // Checked again because loading may have ended while the animation was running.
    if (!isLoading()) {
        state.enabled = false
        return
    }
    // Sets padding back to 0, undoing the 360 from applyFullRotation, before the next step is
    // queued.
    state.config?.node()?.attrs { resetRotation(this) }
    val step: () -> Unit = { spinStep(state, isLoading, spinSize) }
    PageTimeouts.requestForPager(PagerManager.currentPager(), 16, step)
}

/**
 * Reset rotation.
 */
private fun resetRotation(it: AttrScope) {
    it.padding = Insets(0f)
}

/**
 * Run spin step.
 */
private fun spinStep(state: StateHolder, isLoading: () -> Boolean, spinSize: Float) {
    spin(state, isLoading, spinSize)
}

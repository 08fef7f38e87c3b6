/*
 * Draws a set of bars that pulse vertically after staggered starts. drawWaveBars picks per-bar
 * values from three 25-entry tables. buildBarView binds a ref and styles each bar, and scheduleBar
 * begins its pulse after the bar's table delay. animateBarUp and animateBarDown then call each
 * other through a 16 timeout, swinging between scale 1 and the target scale for as long as the ref
 * has an item. Odd bars start at the target scale and animate to full scale first, even bars the
 * reverse, so neighbours move in opposite phase.
 */
package app.ui.loading

import app.pager.PageTimeouts
import app.dsl.Dsl
import app.dsl.StyleAttr
import app.dsl.ViewScope
import app.fensavio.AnimateAttr
import app.fensavio.Animation
import app.fensavio.Color
import app.fensavio.ItemRef
import app.fensavio.ListContainer
import app.fensavio.Scale
import sz.MapUtils
import ul.PagerManager

/**
 * Through buildBarView's positional parameters, these values become each bar's animation duration
 * rather than a height.
 */
private val heights = floatArrayOf(
    0.3f, 0.36f, 0.28f, 0.42f, 0.34f,
    0.38f, 0.44f, 0.26f, 0.40f, 0.32f,
    0.46f, 0.34f, 0.30f, 0.42f, 0.48f,
    0.36f, 0.28f, 0.44f, 0.32f, 0.38f,
    0.26f, 0.40f, 0.34f, 0.30f, 0.36f,
)

/**
 * Each value is a bar's target vertical scale, and also its starting scale when the bar index is
 * odd.
 */
private val amplitudes = floatArrayOf(
    0.4f, 0.5f, 0.35f, 0.45f, 0.3f,
    0.2f, 0.15f, 0.45f, 0.5f, 0.18f,
    0.12f, 0.25f, 0.2f, 0.15f, 0.1f,
    0.15f, 0.22f, 0.5f, 0.45f, 0.18f,
    0.25f, 0.35f, 0.42f, 0.48f, 0.4f,
)

/**
 * Start delay of each bar's first animation, used by scheduleBar. Neighbouring entries differ, so
 * adjacent bars start at different times.
 */
private val delayMillis = intArrayOf(
    0, 80, 40, 120, 20,
    100, 60, 140, 30, 110,
    50, 130, 10, 90, 70,
    150, 45, 95, 25, 115,
    55, 135, 15, 85, 65,
)

/** 恢复到完整高度，结束后再缩放到 scale */
private fun animateBarDown(barRef: ItemRef, scale: Float, duration: Float) {
    barRef.item?.animate(
        Animation.easeIn(duration),
        { done -> startBarDown(barRef, scale, duration, done) },
        { styleBarScaleFull(it) },
    )
}

private fun startBarDown(barRef: ItemRef, scale: Float, duration: Float, even: Boolean) {
    // The completion flag is ignored. The next phase waits 16 on whichever pager is current at
    // completion, not on the one that drew the bar.
    PageTimeouts.requestForPager(PagerManager.currentPagerKey(), 16) {
        runBarDown(barRef, scale, duration)
    }
}

private fun runBarDown(barRef: ItemRef, scale: Float, duration: Float) {
    animateBarUp(barRef, scale, duration)
}

private fun styleBarScaleFull(attr: AnimateAttr) {
    attr.scale(Scale(1f, 1f))
}

/** 纵向缩放到 scale，结束后再恢复到完整高度 */
private fun animateBarUp(barRef: ItemRef, scale: Float, duration: Float) {
    barRef.item?.animate(
        Animation.easeIn(duration),
        { done -> startBarUp(barRef, scale, duration, done) },
        { styleBarScale(scale, it) },
    )
}

private fun startBarUp(barRef: ItemRef, scale: Float, duration: Float, even: Boolean) {
    PageTimeouts.requestForPager(PagerManager.currentPagerKey(), 16) {
        runBarUp(barRef, scale, duration)
    }
}

private fun runBarUp(barRef: ItemRef, scale: Float, duration: Float) {
    animateBarDown(barRef, scale, duration)
}

private fun styleBarScale(scale: Float, attr: AnimateAttr) {
    attr.scale(Scale(1f, scale))
}

fun ListContainer.drawWaveBars(
    count: Int = 25,
    offsetX: Float = 2f,
    offsetY: Float = 22f,
    barColor: Color = Color.primary(),
    scale: Float = 1.4f,
) {
    // Fewer than 25 bars spread across the tables. For example, count 10 gives step 2.5, so bar 3
    // reads (3 * 2.5).toInt() = 7 before MapUtils.wrap.
    val step = if (count >= 25) 1f else 25f / count
    repeat(count) { i ->
        val h = MapUtils.wrap((i * step).toInt(), 24)
        val amplitude = amplitudes[h]
        val baseHeight = heights[h]
        // The initializer reads the top-level delayMillis array, since the local name only shadows
        // it after this line.
        val delayMillis = delayMillis[h]
        val even = i % 2 == 0

        Dsl.view(this) {
            // Arguments map by position: amplitude becomes scale, baseHeight becomes duration,
            // offsetX width, offsetY height, and scale the transition value.
            buildBarView(delayMillis, even, amplitude, baseHeight, offsetX, offsetY, barColor, i, scale, it)
        }
    }
}

private fun buildBarView(
    delayMillis: Int,
    even: Boolean,
    scale: Float,
    duration: Float,
    width: Float,
    height: Float,
    barColor: Color,
    i: Int,
    transition: Float,
    view: ViewScope,
) {
    view.ref(view) {
        scheduleBar(view, delayMillis, even, scale, duration, it)
    }
    view.attr {
        styleBarFrame(width, height, barColor, i, transition, even, scale, it)
    }
}

private fun scheduleBar(
    view: ViewScope,
    delayMillis: Int,
    even: Boolean,
    scalme: Float,
    duration: Float,
    barRef: ItemRef,
) {
    // The first animation is timed against this view's page, while later phases use the current
    // pager key.
    PageTimeouts.requestForPage(view, delayMillis) {
        animateBarByFlag(even, barRef, scalme, duration)
    }
}

private fun animateBarByFlag(even: Boolean, barRef: ItemRef, scale: Float, duration: Float) {
    if (even) {
        animateBarUp(barRef, scale, duration)
    } else {
        animateBarDown(barRef, scale, duration)
    }
}

private fun styleBarFrame(
    width: Float,
    height: Float,
    barColor: Color,
    i: Int,
    transition: Float,
    even: Boolean,
    scale: Float,
    attr: StyleAttr,
) {
    attr.width(width)
    attr.height(height)
    attr.borderWidth(1.5f)
    attr.backgroundColor(barColor)
    // Bar 0 gets no transitionDuration.
    if (i > 0) {
        attr.transitionDuration(transition)
    }
    // This matches animateBarByFlag, which starts odd bars with animateBarDown toward scale 1.
    if (!even) {
        attr.scale(Scale(1f, scale))
    }
}

/*
 * Builds one line of text that either slides in a repeating loop inside a clipped box or stays
 * still and reports when its frame value passes phase; isLong chooses which. In the sliding
 * branch, one LoadingState links every step. bindFadeState stores the moving view in painter, and
 * the caption's frame events write progress. startFade, onFadeStep and fadeIfVisible then keep
 * rescheduling each other through PageTimeouts while visible stays true. resetState clears
 * visible, which ends the loop at its next check. buildLongPressText must run first, because it
 * stores the pager in tint and onFadeStep reads tint with !!.
 */
package app.ui.loading

import com.tencent.kuikly.core.layout.b_2
import app.pager.PageTimeouts
import app.dsl.Dsl
import app.dsl.EventAttr
import app.dsl.StyleAttr
import app.dsl.TextAttr
import app.dsl.TextDsl
import app.dsl.TextView
import app.dsl.ViewScope
import app.fensavio.AnimateAttr
import app.fensavio.Animation
import app.fensavio.Color
import app.fensavio.EdgeInsets
import app.fensavio.ItemRef
import app.fensavio.ListContainer
import nav.ConsoleLogger
import nav.Nav
import nl.FrameEvents
import zl.Pager

fun ListContainer.buildLongPressText(
    state: LoadingState,
    text: String,
    isLong: () -> Any?,
    fontSize: Float,
    lineHeight: Float,
    phase: Float,
    bold: Boolean,
    textColor: Color,
    pager: Pager,
    onLongDetected: () -> Unit,
) {
    // onFadeStep reads tint with !!, so it has to be set before any fade step runs.
    state.tint = pager

    // The result of isLong picks between the sliding strip in the if branch and the static block
    // in the velse branch.
    Nav.vif(this, { invokeAction(isLong) }, { vif ->
        buildConditionalText(pager, state, lineHeight, text, phase, bold, textColor, fontSize, vif)
    })

    Nav.velse(this, { velse ->
        buildTextBlock(lineHeight, text, phase, bold, textColor, fontSize, state, onLongDetected, velse)
    })
}

private fun invokeAction(action: () -> Any?): Any? = action.invoke()

private fun buildConditionalText(
    pager: Pager,
    state: LoadingState,
    fontSize: Float,
    text: String,
    lineHeight: Float,
    bold: Boolean,
    textColor: Color,
    phase: Float,
    vif: ConsoleLogger,
) {
    Dsl.view(vif) { view ->
        buildContainerView(fontSize, state, text, lineHeight, bold, textColor, phase, pager, view)
    }

    // This is a fallback start after durationMillis. resumeFadeIfHidden does nothing if a frame
    // event has already made visible true.
    PageTimeouts.requestForPage(pager, state.durationMillis) {
        resumeFadeIfHidden(state)
    }
}

private fun buildContainerView(
    fontSize: Float,
    state: LoadingState,
    text: String,
    lineHeight: Float,
    bold: Boolean,
    textColor: Color,
    phase: Float,
    pager: Pager,
    view: ViewScope,
) {
    view.attr { styleFadeContainer(fontSize, it) }
    Dsl.view(view) { buildFadeTexts(state, fontSize, text, lineHeight, bold, textColor, phase, pager, it) }
}

private fun styleFadeContainer(height: Float, attr: StyleAttr) {
    attr.opacity(1.0f)
    attr.height(height)
    attr.flexibleLayout()
    // Clipping hides the inner view's content while it is translated past the box edges.
    attr.clip(true)
}

private fun buildFadeTexts(
    state: LoadingState,
    fontSize: Float,
    text: String,
    lineHeight: Float,
    bold: Boolean,
    textColor: Color,
    phase: Float,
    pager: Pager,
    view: ViewScope,
) {
    // The ref lets startFade and resetView reach this view. Until it is bound, painter is null and
    // their ?. calls do nothing.
    view.ref(view) { bindFadeState(state, it) }
    view.attr { styleTransparentBar(fontSize, it) }
    TextDsl.text(view) {
        buildTextWithEvent(text, lineHeight, bold, fontSize, textColor, state, phase, pager, it)
    }
    // The spacer separates two copies of the same text. Its width equals the 60f that
    // computeOffset adds to progress.
    Dsl.view(view) { buildHeaderSpacer(it) }
    TextDsl.text(view) { buildTextLabel(text, lineHeight, bold, fontSize, textColor, it) }
}

private fun buildHeaderSpacer(view: ViewScope) {
    view.attr { styleSpacer(it) }
}

private fun styleSpacer(attr: StyleAttr) {
    // Keep this 60f equal to the constant in computeOffset.
    attr.width(60f)
    attr.height(1f)
}

private fun buildTextLabel(
    text: String,
    fontSize: Float,
    bold: Boolean,
    lineHeight: Float,
    textColor: Color,
    view: TextView,
) {
    view.attr { styleTextLabel(text, fontSize, bold, lineHeight, textColor, it) }
}

private fun styleTextLabel(
    text: String,
    fontSize: Float,
    bold: Boolean,
    lineHeight: Float,
    textColor: Color,
    attr: TextAttr,
) {
    attr.text(text)
    attr.fontSize(fontSize)
    if (bold) attr.bold()
    attr.lineHeight(lineHeight)
    attr.lines(1)
    attr.color(textColor)
}

private fun bindFadeState(state: LoadingState, ref: ItemRef) {
    state.painter = ref
}

private fun styleTransparentBar(height: Float, attr: StyleAttr) {
    attr.absolute()
    attr.top(0f)
    attr.left(0f)
    attr.height(height)
    attr.flexibleLayout()
    attr.centerContent()
    attr.backgroundColor(Color.transparent())
}

private fun buildTextWithEvent(
    text: String,
    fontSize: Float,
    bold: Boolean,
    lineHeight: Float,
    textColor: Color,
    state: LoadingState,
    phase: Float,
    pager: Pager,
    view: TextView,
) {
    view.attr { styleCaption(text, fontSize, bold, lineHeight, textColor, it) }
    view.event { bindFrameEvent(state, phase, pager, it) }
}

private fun styleCaption(
    text: String,
    fontSize: Float,
    bold: Boolean,
    lineHeight: Float,
    textColor: Color,
    attr: TextAttr,
) {
    attr.text(text)
    attr.fontSize(fontSize)
    if (bold) attr.bold()
    attr.lineHeight(lineHeight)
    attr.lines(1)
    attr.color(textColor)
}

private fun bindFrameEvent(
    state: LoadingState,
    phase: Float,
    pager: Pager,
    event: EventAttr,
) {
    // Only the caption's frame events feed progress, because the second label has no event
    // handler.
    FrameEvents.onFrame(event, { frame -> onFrameChanged(state, phase, pager, frame) })
}

/**
 * This runs on each frame event of the caption and ignores a repeated value. A changed value goes
 * into progress and phase. If it exceeds phase, the loop is stopped and started again after 500
 * with the new offset. For example, c = 260 gives offset 320 on restart.
 */
private fun onFrameChanged(state: LoadingState, phase: Float, pager: Pager, frame: b_2) {
    val c = frame.c()
    if (c != state.progress) {
        state.progress = c
        state.phase = phase
        if (c > phase) {
            resetState(state)
            delayThen(500, pager) { resumeFadeLater(state) }
        }
    }
}

private fun resumeFadeLater(state: LoadingState) = startFade(state)

/**
 * Starting only when visible is false keeps the timeout from launching a second animation over a
 * running one.
 */
private fun resumeFadeIfHidden(state: LoadingState) {
    if (!state.visible) startFade(state)
}

private fun buildTextBlock(
    fontSize: Float,
    text: String,
    lineHeight: Float,
    bold: Boolean,
    textColor: Color,
    phase: Float,
    state: LoadingState,
    onDetected: () -> Unit,
    vif: ConsoleLogger,
) {
    // In the static branch, one centred, flex-growing text reports through onDetected and never
    // animates.
    Dsl.view(vif) { view ->
        buildAnimatedBlock(fontSize, text, lineHeight, bold, textColor, phase, state, onDetected, view)
    }
}

private fun buildAnimatedBlock(
    fontSize: Float,
    text: String,
    lineHeight: Float,
    bold: Boolean,
    textColor: Color,
    phase: Float,
    state: LoadingState,
    onDetected: () -> Unit,
    view: ViewScope,
) {
    view.attr { styleBlock(fontSize, it) }
    TextDsl.text(view) {
        buildFadeLabel(text, lineHeight, bold, fontSize, textColor, phase, state, onDetected, it)
    }
}

private fun styleBlock(height: Float, attr: StyleAttr) {
    attr.opacity(1f)
    attr.height(height)
    attr.flexibleLayout()
    attr.flexGrow()
    attr.centerContent()
}

private fun buildFadeLabel(
    text: String,
    lineHeight: Float,
    bold: Boolean,
    fontSize: Float,
    textColor: Color,
    phase: Float,
    state: LoadingState,
    onDetected: () -> Unit,
    view: TextView,
) {
    view.attr { styleSubtitle(text, lineHeight, bold, fontSize, textColor, it) }
    view.event { buildFrameEvent(phase, state, onDetected, it) }
}

private fun styleSubtitle(
    text: String,
    fontSize: Float,
    bold: Boolean,
    lineHeight: Float,
    textColor: Color,
    attr: TextAttr,
) {
    attr.text(text)
    attr.fontSize(fontSize)
    if (bold) attr.bold()
    attr.lineHeight(lineHeight)
    attr.lines(1)
    attr.color(textColor)
}

private fun buildFrameEvent(
    phase: Float,
    state: LoadingState,
    onDetected: () -> Unit,
    event: EventAttr,
) {
    FrameEvents.onFrame(event, { frame -> onFrameLayout(phase, state, onDetected, frame) })
}

/**
 * There is no unchanged-value check here. Every frame event whose c exceeds phase stores it and
 * calls onDetected again.
 */
private fun onFrameLayout(
    phase: Float,
    state: LoadingState,
    onDetected: () -> Unit,
    frame: b_2,
) {
    val c = frame.c()
    if (c > phase) {
        state.progress = c
        state.phase = phase
        onDetected.invoke()
    }
}

/**
 * Returns offset / size, or 0 when offset is not positive. For example, progress 140 and size 100
 * give (60 + 140) / 100 = 2. Because this is Float division, a size of 0 with a positive offset
 * gives Infinity rather than an exception.
 */
private fun computeFadeRatio(state: LoadingState): Float {
    val offset = computeOffset(state)
    if (offset <= 0f) return 0f
    return offset / state.size
}

/**
 * Resets painter's padding to zero insets. It does nothing when painter or its item is null.
 */
private fun resetView(state: LoadingState) {
    state.painter?.item?.attr { styleZeroInset(it) }
}

private fun styleZeroInset(attr: StyleAttr) {
    attr.padding(EdgeInsets(0f, 0f, 0f))
}

private fun computeOffset(state: LoadingState): Float = 60f+state.progress

/**
 * Returns early when progress is -60 or less. Otherwise it marks visible and animates painter with
 * easeOut(ratio) toward a translate of -offset, so both the distance and the easeOut value grow
 * with progress. For example, progress 140 and size 100 give a translate of -200 with easeOut(2).
 */
private fun startFade(state: LoadingState) {
    val offset = computeOffset(state)
    if (offset <= 0f) return

    val ratio = computeFadeRatio(state)
    state.visible = true

    state.painter?.item?.animate(
        Animation.easeOut(ratio),
        { onFadeStep(state, it) },
        { styleSlideOut(offset, it) },
    )
}

/**
 * This is the completion callback of startFade's animation, and done is not used. While visible,
 * it resets padding and starts the next pass after delayMillis on the tint pager. The loop
 * therefore runs until resetState clears visible.
 */
private fun onFadeStep(state: LoadingState, done: Boolean) {
    if (!state.visible) return
    resetView(state)
    delayThen(state.delayMillis, state.tint!!) {
        fadeIfVisible(state)
    }
}

private fun fadeIfVisible(state: LoadingState) {
    if (state.visible) startFade(state)
}

private fun styleSlideOut(offset: Float, attr: AnimateAttr) {
    // Of the three EdgeInsets values, only the last gets -offset.
    attr.translate(EdgeInsets(0f, 0f, -offset))
}

/**
 * This is public so callers can stop the loop. With visible false, pending onFadeStep and
 * fadeIfVisible calls return without animating. onFrameChanged also calls it before restarting.
 */
fun resetState(state: LoadingState) {
    state.visible = false
    resetView(state)
}

private fun delayThen(delayMillis: Int, pager: Pager, action: () -> Unit) {
    // Runs action after delayMillis on pager through PageTimeouts.
    PageTimeouts.requestForPage(pager, delayMillis) { runAction(action) }
}

private fun runAction(action: () -> Unit) = action.invoke()

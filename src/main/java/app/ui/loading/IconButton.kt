package app.ui.loading

import app.dsl.AttrScope
import app.dsl.EventScope
import app.dsl.ImageScope
import app.dsl.SizeScope
import app.dsl.ViewScope
import app.dsl.animateTo
import app.dsl.view
import app.fensavio.ListContainer
import app.fensavio.Painter
import event.ClickEvent
import event.GestureEvent
import kotlin.jvm.internal.Ref
import transform.RouteTarget

private fun applySize(size: Float, ctx: SizeScope) {
    ctx.width = size
    ctx.height = size
}

private fun setupButton(
    size: Float,
    disabled: () -> Boolean,
    onClick: () -> Unit,
    painterRef: Ref.ObjectRef<Painter?>,
    pressedAlpha: Float,
    disabledAlpha: Float,
    iconSrc: () -> RouteTarget,
    view: ViewScope,
) {
    view.sized { applySize(size, this) }
    view.events { setupEvents(disabled, onClick, painterRef, pressedAlpha, disabledAlpha, this) }
    view.animateTo { setupImage(painterRef, disabled, size, iconSrc, disabledAlpha, this) }
}

private fun setupEvents(
    disabled: () -> Boolean,
    onClick: () -> Unit,
    painterRef: Ref.ObjectRef<Painter?>,
    pressedAlpha: Float,
    disabledAlpha: Float,
    ctx: EventScope,
) {
    ctx.onClick { handleClick(disabled, onClick, it) }
    ctx.onPress { applyEnabledFade(disabled, painterRef, pressedAlpha, it) }
    ctx.onRelease { applyDisabledFadeOnLoad(painterRef, disabled, disabledAlpha, it) }
    ctx.onCancel { applyFadeOnLoad(painterRef, disabled, disabledAlpha, it) }
}

private fun setupImage(
    painterRef: Ref.ObjectRef<Painter?>,
    disabled: () -> Boolean,
    size: Float,
    iconSrc: () -> RouteTarget,
    disabledAlpha: Float,
    image: ImageScope,
) {
    image.onPainter(image) { storePainter(painterRef, it) }
    image.attrs { applyContentLayout(disabled, size, iconSrc, disabledAlpha, this) }
}

private fun storePainter(painterRef: Ref.ObjectRef<Painter?>, it: Painter) {
    painterRef.element = it
}

private fun applyContentLayout(
    disabled: () -> Boolean,
    size: Float,
    iconSrc: () -> RouteTarget,
    disabledAlpha: Float,
    attr: AttrScope,
) {
    // Read each time attrs are applied, so the resting alpha follows the current state: 1 when
    // enabled, disabledAlpha (default 0.1) when disabled.
    val isDisabled = disabled()
    attr.width = size
    attr.height = size
    attr.applyTo(iconSrc())
    attr.alpha = if (isDisabled) disabledAlpha else 1f
}

/**
 * A reusable IconButton component.
 *
 * @param size The size (width and height) of the button.
 * @param iconSrc Lambda that returns the source of the icon drawable.
 * @param disabled Lambda that returns whether the button is disabled.
 * @param pressedAlpha Alpha value when pressed.
 * @param disabledAlpha Alpha value when disabled.
 * @param onClick Lambda to execute when clicked.
 */
fun ListContainer.IconButton(
    size: Float,
    iconSrc: () -> RouteTarget,
    disabled: () -> Boolean = { false },
    pressedAlpha: Float = 0.6f,
    disabledAlpha: Float = 0.1f,
    onClick: () -> Unit
) {
    // Shared by the press handlers and the image. It stays null until the image delivers its
    // painter, so presses before that change no alpha.
    val imagePainter = Ref.ObjectRef<Painter?>()

    view {
        setupButton(size, disabled, onClick, imagePainter, pressedAlpha, disabledAlpha, iconSrc, this)
    }
}

/**
 * Handles click.
 */
private fun handleClick(disabled: () -> Boolean, onClick: () -> Unit, click: ClickEvent) {
    // Checked when the click fires, not when the button is built, so toggling disabled later takes
    // effect without rebuilding.
    if (!disabled()) {
        onClick()
    }
}

/**
 * Apply enabled fade.
 */
private fun applyEnabledFade(
    disabled: () -> Boolean,
    ref: Ref.ObjectRef<Painter?>,
    pressedAlpha: Float,
    e: GestureEvent
) {
    // A disabled button gets no press fade and keeps disabledAlpha. With the defaults an enabled
    // button dims to 0.6 while pressed.
    if (!disabled()) {
        ref.element?.node()?.attrs { applyAlpha(pressedAlpha, this) }
    }
}

/**
 * Apply alpha.
 */
private fun applyAlpha(alpha: Float, attr: AttrScope) {
    attr.alpha = alpha
}

/**
 * Restores the alpha when the press is released.
 */
private fun applyDisabledFadeOnLoad(
    ref: Ref.ObjectRef<Painter?>,
    disabled: () -> Boolean,
    disabledAlpha: Float,
    e: GestureEvent,
) {
    // Release and cancel both restore the resting alpha, so a press always ends at 1 or
    // disabledAlpha, whichever fits the disabled state at that moment.
    ref.element?.node()?.attrs { applyDisabledAlpha(disabled, disabledAlpha, this) }
}

/**
 * Apply disabled alpha.
 */
private fun applyDisabledAlpha(disabled: () -> Boolean, disabledAlpha: Float, attr: AttrScope) {
    attr.alpha = if (!disabled()) 1f else disabledAlpha
}

/**
 * Restores the alpha when the touch is cancelled.
 */
private fun applyFadeOnLoad(
    ref: Ref.ObjectRef<Painter?>,
    disabled: () -> Boolean,
    disabledAlpha: Float,
    e: GestureEvent
) {
    // Same rule as release, so a cancelled press does not leave the button at pressedAlpha.
    ref.element?.node()?.attrs { applyFadeOnDisabled(disabled, disabledAlpha, this) }
}

/**
 * Apply fade on disabled.
 */
private fun applyFadeOnDisabled(disabled: () -> Boolean, disabledAlpha: Float, attr: AttrScope) {
    attr.alpha = if (!disabled()) 1f else disabledAlpha
}

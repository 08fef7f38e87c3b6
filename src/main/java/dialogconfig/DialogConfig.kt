package dialogconfig

/**
 * How a model dialog behaves: whether the buttons close it when tapped, and whether back or an
 * outside tap cancels it.
 */
class DialogConfig {
    private var clickDismiss = true
    private var cancelable = true
    private var canceledOnTouchOutside = true

    fun clickDismiss(): Boolean = clickDismiss

    fun setClickDismiss(dismiss: Boolean) {
        clickDismiss = dismiss
    }

    fun cancelable(): Boolean = cancelable

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun canceledOnTouchOutside(): Boolean = canceledOnTouchOutside

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
    }
}

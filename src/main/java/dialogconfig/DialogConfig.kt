package dialogconfig

import android.view.Gravity
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel

/**
 * How a model dialog behaves: whether the buttons close it when tapped, and whether back or an
 * outside tap cancels it; for the dialog factory also its kind, theme, gravity and margin.
 */
class DialogConfig {
    private var clickDismiss = true
    var cancelable = true
        private set
    var canceledOnTouchOutside = true
        private set

    /** A window dialog or a view laid into the page's container. */
    var type: DialogModel.Type = DialogModel.Type.Dialog
        private set

    /** The window dialog's theme. */
    var dialogTheme = 0
        private set

    var gravity = Gravity.CENTER
        private set

    /** The gap below an in-page dialog, in dp; 0 keeps the view's own. */
    var bottomMargin = 0f
        private set

    var fullScreen = false
        private set

    /** Window flags added to a window dialog. */
    var flags = 0
        private set

    fun setType(type: DialogModel.Type) {
        this.type = type
    }

    fun setStyle(theme: Int) {
        dialogTheme = theme
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setMargin(margin: Int) {
        bottomMargin = margin.toFloat()
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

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

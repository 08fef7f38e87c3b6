package dialogconfig

import android.app.Dialog
import app.dialog2.BaseDialog

/**
 * Hands the taps on a dialog view's buttons to the caller's listener as (button id, action): the
 * confirm and cancel buttons as "confirm" and "cancel", a link as its key with the URL, and a
 * configured button as its id. A tap that dismisses closes the bound dialog after the listener ran.
 */
open class DialogButtonHelper(private val listener: ButtonClickListener?) {

    interface ButtonClickListener {
        fun onButtonClick(id: String, actionId: Any?)
    }

    private var dialog: Dialog? = null
    private var modelDialog: BaseDialog? = null
    private var config: DialogConfig? = null

    fun bindDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    fun bindDialog(dialog: BaseDialog?) {
        modelDialog = dialog
    }

    fun bindConfig(config: DialogConfig?) {
        this.config = config
    }

    fun onConfirm() = click("confirm", null, config?.clickDismiss() ?: true)

    fun onCancel() = click("cancel", null, config?.clickDismiss() ?: true)

    fun onLinkClick(key: String, dismiss: Boolean, url: String) = click(key, url, dismiss)

    fun onButtonClick(buttonId: String, dismiss: Boolean) = click(buttonId, null, dismiss)

    private fun click(id: String, actionId: Any?, dismiss: Boolean) {
        listener?.onButtonClick(id, actionId)
        if (dismiss) {
            dialog?.dismiss()
            modelDialog?.dismiss()
        }
    }
}

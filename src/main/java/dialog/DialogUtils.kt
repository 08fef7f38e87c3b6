/*
 * Builds one button from an OptionDialog, with its text resource resolved, and shows it in the
 * helper's one-button dialog under the resolved title.
 */
package dialog

import android.content.Context
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper

/**
 * Shows a message dialog with a title and the option's button.
 */
object DialogUtils {
    @JvmStatic
    fun show(context: Context, titleRes: Int, msg: String?, option: OptionDialog) {
        val button = AlertDialogCustom2.ButtonInfo().apply {
            text = context.getString(option.textRes)
            dismissOnClick = option.dismiss
            // The listener's two arguments are ignored, and the option's onClick runs whether or
            // not the tap also dismisses.
            listener = AlertDialogCustom2.OnButtonClickListener { _, _ -> option.onClick() }
        }
        AlertDialogHelper.createDefaultOneButtonDialog(context, context.getString(titleRes), msg, button).show()
    }
}

/*
 * Builds and shows a confirmation dialog that the user cannot cancel, with one positive button
 * described by a DialogButton. The button's label comes from its text resource, and a press
 * forwards to its performClick. Its text color is applied once the dialog is showing.
 */
package app.dialog2

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

object DialogHelper {

    @JvmStatic
    fun showConfirmDialog(context: Context, @StringRes title: Int, msg: String, positiveButton: DialogButton) {
        val dialogBuilder = AlertDialog.Builder(context).apply {
            setTitle(title)
            setMessage(msg)
            setOnCancelListener { onCancelled(it) }
            setCancelable(false)
            setPositiveButton(positiveButton.textRes) { dialog: DialogInterface, which: Int -> onPositiveClicked(positiveButton, dialog, which) }
        }
        val dialog = dialogBuilder.create()
        dialog.show()
        // getButton returns the button only after show has built the dialog's views, so the color
        // must be set after show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveButton.textColor)
    }

    private fun onPositiveClicked(positiveButton: DialogButton, dialog: DialogInterface, which: Int) {
        positiveButton.performClick()
    }

    private fun onCancelled(dialog: DialogInterface) {
    }
}

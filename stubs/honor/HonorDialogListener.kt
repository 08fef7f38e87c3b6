// Stand-in for the phone maker's (Honor) app-store update SDK: the listener of its update dialog.
package honor

import android.app.Dialog

abstract class HonorDialogListener {
    abstract fun onStart()
    abstract fun onAction(code: Int)
    abstract fun onToast(message: String)
    abstract fun onDialogShow(dialog: Dialog)
    abstract fun onDialogDismiss(dialog: Dialog)
    abstract fun onDialogCancel(dialog: Dialog)
    abstract fun onDialogDestroy(dialog: Dialog)
}

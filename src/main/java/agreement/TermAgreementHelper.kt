package agreement

import android.app.Activity
import android.app.Dialog
import app.system.ResultCallback
import com.tencent.fennovex.login_api.ITermKey

/**
 * The terms agreement that the login screen asks for before it signs in: the terms notice in the
 * bottom sheet of the term key; the callback hears true when the user agreed, false when not.
 */
object TermAgreementHelper {
    @JvmStatic
    fun showTermDialog(termKey: ITermKey, activity: Activity, callback: ResultCallback<*>) {
        @Suppress("UNCHECKED_CAST")
        termKey.showDetailDialog(activity, ITermKey.DetailDialogMode.BOTTOM, true, callback as ResultCallback<Dialog>)
    }
}

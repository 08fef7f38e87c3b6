/*
 * Records whether the terms have been confirmed, using a FlagStorage built from the application,
 * and shows a privacy dialog through TermPrivacyDialog. Only true is ever written:
 * setTermConfirmed(false) just logs, so once the flag is confirmed it stays set. The flag reads
 * false until it is first confirmed.
 */
package system.term

import android.app.Activity
import android.app.Dialog
import android.util.Log
import app.common2.AppContext
import app.system.ResultCallback as DialogCallback
import com.fennovex.system.task.termcheck.term.ui.TermPrivacyDialog
import com.fennovex.system.task.termcheck.term.utils.FlagStorage

object SystemTermManager {

    /**
     * The storage is created when the object is first accessed, so AppContext must already have
     * its application at that point.
     */
    private val termStorage = FlagStorage(AppContext.getApplication());
    private val termDialogHelper = TermPrivacyDialog()

    fun isTermConfirmed(): Boolean {
        val value = termStorage.getBoolean("term_confirm", false)
        Log.i("SystemTerm", "getTeamConfirmed common result:${value}")
        return value
    }

    fun setTermConfirmed(confirmed: Boolean) {
        if (confirmed) {
            termStorage.putBoolean("term_confirm", confirmed)
            Log.i("SystemTerm", "setTeamConfirmed common result:${confirmed}")
        } else {
            Log.i("SystemTerm", "setTeamConfirmed common false igone")
        }
    }

    fun showTermDialog(activity: Activity?, callback: DialogCallback<Dialog>) {
        termDialogHelper.showPrivacyDialog(activity, callback)
    }
}

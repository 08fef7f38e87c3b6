/*
 * Tracks whether the terms have been confirmed, persisting a true value in FlagStorage under
 * term_confirm and caching it in memory.
 */
package app.attrs2

import app.common2.AppContext
import com.fennovex.system.task.termcheck.term.utils.FlagStorage
import logging.Logger3

object TermConfirmManager {

    /**
     * Created on first use, so the application context must be available by then.
     */
    private val store by lazy { FlagStorage(AppContext.getApplication()) }
    private var confirmed = false

    @JvmStatic
    fun isConfirmed(): Boolean {
        // Only a cached true short-circuits; while the flag is false, every call reads storage
        // again.
        if (confirmed) {
            return true
        }

        val confirmResult = store.getBoolean("term_confirm", false)
        confirmed = confirmResult
        return confirmed
    }

    /**
     * Only true is written; false leaves both storage and the cached flag unchanged. True does not
     * update the cache until isConfirmed reads it back.
     */
    fun setConfirmed(confirmed: Boolean) {
        Logger3.info("setTeamConfirmed common result:$confirmed")
        if (confirmed) {
            store.putBoolean("term_confirm", confirmed)
        }
    }
}

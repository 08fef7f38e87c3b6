/*
 * A singleton front for splash data. Reads go to SplashStore's selection. A save first stores the
 * item marked as shown, then reports it only when the user is logged in.
 */
package app.splash

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.service.splash.model.SplashData

object SplashManager {

    private val store = SplashStore()
    private val reporter = SplashReporter()

    fun getSplash(): SplashData? {
        return store.pickSplash()
    }

    fun saveSplash(data: SplashData) {
        val markedData = data.copy(didShow = true)
        store.saveSplash(markedData)

        if (!KCookieHelper.isLoggedIn()) {
            return
        }
        // Reports the data that was passed in, not the copy that was marked as shown.
        reporter.reportSplash(data)
    }
}

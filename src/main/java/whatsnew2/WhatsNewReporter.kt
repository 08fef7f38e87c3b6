package whatsnew2

import app.system.ResultCallback
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import whatsnew3.WnData

/**
 * Hands [WnData] to the config's preloader, or reports success with code 0 when none is set.
 */
class WhatsNewReporter(private val config: DataCenterConfig) {

    fun dispatch(wnData: WnData, callback: ResultCallback<Int>) {
        // Without a preloader, the callback fires synchronously with success and code 0.
        if (config.imagePreloader != null) {
            config.imagePreloader!!.preload(wnData, callback)
        } else {
            callback.onResult(true, 0, "", 0)
        }
    }
}

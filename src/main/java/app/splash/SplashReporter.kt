/*
 * Sends a splash item's dp position and id to FurecomCheckClient. It forwards only a failed
 * result's message to ReporterHub under splash/invoke.
 */
package app.splash

import analytics.ReporterHub
import app.report.FurecomCheckClient
import com.cybelio.kmm.business.service.splash.model.SplashData
import kotlinx.serialization.json.Json

class SplashReporter {
    private val dpReporter = FurecomCheckClient()
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true; isLenient = true }

    fun reportSplash(data: SplashData) {
        dpReporter.checkValue(data.dpPosition, data.dpId, 1) { success, msg ->
            if (!success) {
                ReporterHub.dispatchError("splash", "invoke", msg)
            }
        }
    }
}

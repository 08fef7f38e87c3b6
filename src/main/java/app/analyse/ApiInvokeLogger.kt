package app.analyse

import config.ApiAnalyseConfig
import app.util4.Log2

object ApiInvokeLogger {
    /**
     * Lets Java callers call this without going through INSTANCE.
     */
    @JvmStatic
    fun logApiInvoke(message: String) {
            // Only logs while API invoke analysis is switched on
            if (ApiAnalyseConfig.Companion.getInstance().isEnabled()) {
                Log2.e("APIInvokeAnalyse", message)
            }
    }
}

/*
 * Serves a fixed splash configuration: getBundleData builds SplashData version 3 with one lottie
 * item whose content and background come from bundled assets, whatever the argument map holds.
 */
package app.bridge3

import com.cybelio.kmm.business.service.splash.model.SplashData
import com.cybelio.kmm.business.service.splash.model.SplashItem
import module.ErrorMappedModule

class SplashModule : ErrorMappedModule() {
    companion object {}
    
    override fun handle(
        funcName: String,
        map: Map<Any, Any?>?,
        callback: ((Map<String, Any>) -> Unit)?
    ): Any? {
        return if (funcName == "getBundleData") {
            SplashData(
                version = 3,
                items = listOf(
                    SplashItem(
                        contentImagePath = "file:///android_asset/splash/splash_3.json",
                        contentImageType = "lottie",
                        backgroundImagePath = "file:///android_asset/splash/splash_background.png"
                    )
                )
            )
        } else {
            // The branch's value is what callback?.invoke yields, so handle returns Unit when a
            // callback is given and null otherwise.
            callback?.invoke(mapOf("retcode" to -1, "retmsg" to "no function found: $funcName"))
        }
    }
}

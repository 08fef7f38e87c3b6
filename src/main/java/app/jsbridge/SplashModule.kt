/*
 * Fetches splash data from the native "SplashModule" bridge. getBundleData casts the raw result to
 * SplashData?, so null passes through and any other type throws ClassCastException.
 */
package app.jsbridge

import com.cybelio.kmm.business.service.splash.model.SplashData
import module.NativeModuleBase

class SplashModule : NativeModuleBase() {

    fun getBundleData(): SplashData? {
        return callNative("getBundleData") as SplashData?
    }

    override val moduleName: String
        get() = "SplashModule"

    companion object
    }

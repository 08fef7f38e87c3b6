/*
 * Asks the native "UpgraderModule" bridge to show an upgrade guide for the given app info string,
 * and logs whatever reply the callback receives.
 */
package app.jsbridge

import logging.Logger3
import module.NativeModuleBase

class UpgraderModule : NativeModuleBase() {

    fun showUpgradeGuide(appInfo: String) {
        callNative("showUpgradeGuide", mapOf("appInfo" to appInfo)) {
            Logger3.log("result: $it")
        }
    }

    override val moduleName: String
        get() = "UpgraderModule"

    companion object
}

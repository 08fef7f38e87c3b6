/*
 * Notifies the native "TabModule" bridge of a tab bar change, passing the caller's map and
 * expecting no reply.
 */
package app.jsbridge

import module.NativeModuleBase

class TabModule : NativeModuleBase() {

        override val moduleName: String
            get() = "TabModule"

    fun onTabBarChanged(map: Map<String, Any?>?) {
        callNative("onTabBarChanged", map, null)
    }

    companion object
    }

/*
 * Dispatches configuration calls by funcName to the IConfigService obtained from Router, reading
 * arguments from the map under "key" and "defValue". Getter branches return the service's value
 * directly, and delete branches return null. getResource returns null at once and answers later
 * through callback. An unknown name reports a "msg" entry through callback and returns null.
 */
package app.bridge.handler

import bridge.CodeMappingModule
import com.tencent.fennovex.config_impl.IConfigService
import router.Router

class ConfigHandler : CodeMappingModule() {
    override fun callModule(
        funcName: String,
        map: Map<String, Any?>?,
        callback: ((Map<String, Any?>) -> Unit)?
    ): Any? {
        when (funcName) {
            "deleteRes" -> {
                val key = map?.get("key").toString()
                Router.getService(IConfigService::class.java).deleteRes(key)
                return null
            }
            "deleteAllRes" -> {
                Router.getService(IConfigService::class.java).deleteAll()
                return null
            }
            "getInt" -> {
                val key = map?.get("key").toString()
                // A missing defValue becomes 0 before the cast; getLong and getBoolean follow the
                // same pattern with 0L and false.
                val defValue = (map?.get("defValue") ?: 0) as Int
                return Router.getService(IConfigService::class.java).getInt(key, defValue)
            }
            "getLong" -> {
                val key = map?.get("key").toString()
                val defValue = (map?.get("defValue") ?: 0L) as Long
                return Router.getService(IConfigService::class.java).getLong(key, defValue)
            }
            "getString" -> {
                val key = map?.get("key").toString()
                // Unlike the numeric getters, any defValue type is accepted here through toString,
                // and a missing one becomes an empty string.
                val defValue = map?.get("defValue")?.toString() ?: ""
                return Router.getService(IConfigService::class.java).getString(key, defValue)
            }
            "getBoolean" -> {
                val key = map?.get("key").toString()
                val defValue = (map?.get("defValue") ?: false) as Boolean
                return Router.getService(IConfigService::class.java).getBoolean(key, defValue)
            }
            "getResource" -> {
                val key = map?.get("key").toString()
                Router.getService(IConfigService::class.java)
                    .getResource(key, object : IConfigService.ResourceCallback {
                        override fun onResult(
                            success: Boolean,
                            localPath: String,
                            cookie: Long,
                            md5: String?
                        ) {
                            // Success sends localPath and failure sends an empty map; cookie and
                            // md5 are not forwarded.
                            if (success) {
                                callback?.invoke(mapOf("localPath" to localPath))
                            } else {
                                callback?.invoke(emptyMap())
                            }
                        }
                    })
                return null
            }
            else -> {
                // An unknown name is reported only through callback; control then falls through to
                // the final return null, so a caller without a callback gets no signal.
                callback?.invoke(
                    mapOf(
                        "msg" to "no function found: $funcName"
                    )
                )
            }
        }
        return null
    }

    companion object
}

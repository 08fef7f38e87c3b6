/*
 * Exposes the config service to bridge callers by name. handle reads "key" from the argument map,
 * plus "defValue" or "fileName" where a branch needs one, then looks up IConfigService through
 * ServiceLocator on each call and returns the service's answer directly. Only getResource answers
 * later, through callback, and returns null at once; unknown names also answer through callback.
 */
package app.bridge3

import com.tencent.fennovex.config_impl.IConfigService
import java.io.File
import module.ErrorMappedModule
import router2.ServiceLocator

class ConfigModule : ErrorMappedModule() {
    companion object {}

    override fun handle(
        funcName: String,
        map: Map<Any, Any?>?,
        callback: ((Map<String, Any>) -> Unit)?
    ): Any? {
        // A missing map or key still yields a string, because Any?.toString() on null gives
        // "null", so the service is then queried with the key "null".
        val key = map?.get("key").toString()
        return when (funcName) {
            "getString" -> {
                val default = map?.get("defValue")?.toString() ?: ""
                ServiceLocator.get(IConfigService::class.java).getString(key, default)
            }

            "getBoolean" -> {
                // The default must already be boxed as the matching type. The Elvis fallback
                // replaces only a null or absent value, and any other type makes the cast throw
                // ClassCastException; for getLong, for example, an Int such as 5 is not accepted.
                val defValue = (map?.get("defValue") ?: false) as Boolean
                ServiceLocator.get(IConfigService::class.java).getBoolean(key, defValue)
            }

            "getInt" -> {
                val defValue = (map?.get("defValue") ?: 0) as Int
                ServiceLocator.get(IConfigService::class.java).getInt(key, defValue)
            }

            "getLong" -> {
                val defValue = (map?.get("defValue") ?: 0L) as Long
                ServiceLocator.get(IConfigService::class.java).getLong(key, defValue)
            }

            "deleteRes" -> {
                ServiceLocator.get(IConfigService::class.java).deleteRes(key)
                null
            }

            "deleteAllRes" -> {
                ServiceLocator.get(IConfigService::class.java).deleteAll()
                null
            }

            "getResourceSync" -> {
                // Returns only the second component of the service's result; the first is
                // discarded.
                ServiceLocator.get(IConfigService::class.java).getResourceSync(key).second

            }

            "getResource" -> {
                ServiceLocator.get(IConfigService::class.java).getResource(key, object :
                    IConfigService.ResourceCallback {
                    override fun onResult(
                        success: Boolean,
                        localPath: String,
                        resVersion: Long,
                        md5: String
                    ) {
                        // Success sends only the local path and drops resVersion and md5; failure
                        // sends an empty map.
                        if (success) {
                            callback?.invoke(mapOf("localPath" to localPath))
                        }else{
                            callback?.invoke(emptyMap())
                        }
                    }
                })
                null
            }

            "getResourceFileContent" -> {
                val fileName = map?.get("fileName").toString()
                val baseDir = File(ServiceLocator.get(IConfigService::class.java).getFile(key).path)
                // The file is looked up at baseDir/key/fileName, so key "a" and fileName "b.json"
                // give baseDir/a/b.json, and a missing fileName becomes the literal name "null".
                val target = baseDir.resolve(key + File.separator + fileName)
                // Comparing canonical paths returns the file's text only when it stays under baseDir, so
                // a fileName with ".." or a symlink leading elsewhere yields null.
                if (target.canonicalFile.toPath().startsWith(baseDir.canonicalFile.toPath())) {
                    // A missing path or a directory gives null instead of throwing.
                    target.takeIf { it.isFile }?.readText()
                } else {
                    null
                }
            }

            else -> {
                callback?.invoke(mapOf("msg" to "no function found: $funcName"))
                null
            }
        }
    }
}

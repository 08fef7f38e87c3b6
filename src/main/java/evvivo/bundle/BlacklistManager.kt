/*
 * Decides whether a business's bundle version is blocked by checking two maps from business name
 * to a set of versions. The local map is parsed once from storage when the object is first used.
 * The remote map is rebuilt from the config service on each refresh. A lookup checks the local map
 * first and counts a hit in either one. checkAfterRefresh refreshes the remote map before the
 * lookup, so its answer reflects the current config.
 */
package evvivo.bundle

import com.tencent.fennovex.config_impl.IConfigService
import logging.LoggerFactory
import org.json.JSONObject
import router2.ServiceLocator
import storage.ResultFactory

object BlacklistManager {
    // KEY: business, VALUE: set of evvivo bundle version
    private val localBlacklist: MutableMap<String, Set<String>> = mutableMapOf()
    /**
     * Replaced as a whole rather than mutated, so a reader sees either the old map or the new
     * complete one.
     */
    private var remoteBlacklist: Map<String, Set<String>> = emptyMap()
    private val logger = LoggerFactory.getLogger("BlacklistManager")

    init {
        loadLocalBlacklist()
    }

    private fun loadLocalBlacklist() {
        runCatching {
            ResultFactory.FACTORY.getStorage().getString("evvivo_local_blacklist", "{}").let { jsonString ->
                JSONObject(jsonString).apply {
                    keys().forEach { business ->
                        optJSONArray(business)?.let {
                            val set = mutableSetOf<String>()
                            for (i in 0 until it.length()) {
                                set.add(it.getString(i))
                            }
                            localBlacklist[business] = set
                        }
                    }
                }
            }
        }.onFailure {
            logger.e("loadLocalBlacklist: Failed to load local blacklist $it")
        }
    }

    fun isBlacklisted(business: String, evvivoBundleVersion: String?): Boolean {
        // A null version is never blacklisted; for example, a remote value of {"pay":["1.2.0"]}
        // makes ("pay","1.2.0") true and ("pay",null) false.
        return if (evvivoBundleVersion == null) false else {
            localBlacklist[business]?.contains(evvivoBundleVersion) ?: false ||
                    remoteBlacklist[business]?.contains(evvivoBundleVersion) ?: false
        }
    }

    fun checkAfterRefresh(business: String, evvivoBundleVersion: String?): Boolean {
        updateRemoteBlacklist()
        return isBlacklisted(business, evvivoBundleVersion)
    }

    fun updateRemoteBlacklist() {
        runCatching {
            val jsonString = ServiceLocator.getService(IConfigService::class.java).getString(
                "EvvivoBundleBlackList", "{}"
            )
            val jsonObj = JSONObject(jsonString)
            val blacklist = mutableMapOf<String, Set<String>>()
            // Values that are not JSON arrays are skipped by optJSONArray.
            jsonObj.keys().forEach { business ->
                jsonObj.optJSONArray(business)?.let { array ->
                    val set = mutableSetOf<String>()
                    for (i in 0 until array.length()) {
                        set.add(array.getString(i))
                    }
                    blacklist[business] = set
                }
            }
            // Assigned only after the whole JSON parses, so any failure keeps the previous remote
            // map.
            remoteBlacklist = blacklist
        }.onFailure {
            logger.i("updateRemoteBlacklist error: $it")
        }
    }
}

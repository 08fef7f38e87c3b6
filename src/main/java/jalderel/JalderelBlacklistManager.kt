package jalderel

import com.tencent.fennovex.config_impl.IConfigService
import logging.LoggerFactory
import org.json.JSONArray
import org.json.JSONObject
import router2.ServiceLocator
import storage.ResultFactory

/**
 * Kuikly bundle versions that must not be loaded: the ones that failed to launch on this device
 * (kept in storage) and the ones the remote config "JalderelBundleBlackList" names per page.
 */
object JalderelBlacklistManager {
    private const val LOCAL_KEY = "jalderel_local_blacklist"
    private val logger = LoggerFactory.getLogger("JalderelBlacklistManager")

    fun isBlacklisted(pageName: String, version: String?): Boolean {
        if (version == null) return false
        return readList(local(), pageName).contains(version) || readList(remote(), pageName).contains(version)
    }

    fun addToBlacklist(pageName: String, version: String) {
        runCatching {
            val all = local()
            val list = all.optJSONArray(pageName) ?: JSONArray().also { all.put(pageName, it) }
            if (!readList(all, pageName).contains(version)) list.put(version)
            ResultFactory.FACTORY.getStorage().putString(LOCAL_KEY, all.toString())
            logger.i("addToBlacklist: $pageName $version")
        }.onFailure { logger.e("addToBlacklist failed: $it") }
    }

    private fun local(): JSONObject =
        runCatching { JSONObject(ResultFactory.FACTORY.getStorage().getString(LOCAL_KEY, "{}")) }.getOrDefault(JSONObject())

    private fun remote(): JSONObject = runCatching {
        JSONObject(ServiceLocator.getService(IConfigService::class.java).getString("JalderelBundleBlackList", "{}"))
    }.getOrDefault(JSONObject())

    private fun readList(json: JSONObject, pageName: String): Set<String> {
        val array = json.optJSONArray(pageName) ?: return emptySet()
        return (0 until array.length()).map { array.getString(it) }.toSet()
    }
}

/*
 * Loads per-host settings from hostConfiguration.json in the config service on first use and
 * answers queries by host pattern. Every query goes through findHostConfig, which tries keys in
 * insertion order with the same wildcard rules as ExternalUrlRouter.
 */
package app.hostconfig

import com.tencent.fennovex.config_impl.IConfigService
import app.util5.Md5Utils2
import org.json.JSONObject
import router2.ServiceLocator

/**
 * Host配置信息管理器（懒加载）
 */
object HostConfigManager {
    private val fileName = "hostConfiguration"

    private val hostConfigs = mutableMapOf<String, JSONObject>()

    init {
        loadConfigs()
    }

    /**
     * 是否有HOST配置
     */
    @JvmStatic
    fun hasConfig(host: String): Boolean {
        return findHostConfig(host) != null
    }

    /**
     * 检查Cookie是否允许
     */
    @JvmStatic
    fun isCookieEnabled(host: String): Boolean {
        // No matching host gives false, while a matching host without enableCookie gives true.
        return findHostConfig(host)?.optBoolean("enableCookie", true) ?: false
    }

    /**
     * 获取AppId(可能为空)
     */
    @JvmStatic
    fun getAppId(host: String): String {
        return findHostConfig(host)?.optString("appId", "") ?: ""
    }

    @JvmStatic
    fun getConfigs() = hostConfigs
    @JvmStatic
    fun getConfigMd5(): String = Md5Utils2.stringMd5(hostConfigs.toString())

    /**
     * 匹配域名
     */
    @JvmStatic
    fun matchesDomain(host: String, domainPattern: String): Boolean {
        val toMatch = when {
            domainPattern.startsWith(".") -> "^.*${domainPattern.replace(".", "\\.")}$"
            domainPattern.startsWith("*.") -> "^.${domainPattern.replace(".", "\\.")}$"
            else -> "^${Regex.escape(domainPattern)}$"
        }
        return Regex(toMatch).containsMatchIn(host)
    }

    /**
     * 查找配置
     */
    @JvmStatic
    fun findHostConfig(host: String): JSONObject? {
        hostConfigs.entries.forEach {
            if (matchesDomain(host, it.key)) {
                return it.value
            }
        }
        return null
    }

    /**
     * 加载配置文件
     */
    @JvmStatic
    fun loadConfigs() {
        val configJson = ServiceLocator.get(IConfigService::class.java)
            .getFile(fileName).getJson("$fileName.json")
        // Entries are added on top of existing ones; nothing is cleared first.
        configJson.keys().forEach { hostConfigs[it] = configJson.optJSONObject(it) }
    }
}

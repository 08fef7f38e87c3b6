package app.hostconfig

import android.net.Uri
import android.text.TextUtils
import app.events.KeyValueEvent
import com.tencent.fennovex.config_impl.IConfigService
import logging.Logger3
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import router2.ServiceLocator
import java.net.URLEncoder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object ExternalUrlRouter {
    private val configs = mutableMapOf<String, JSONObject?>()

    init {
        loadConfig()
        EventBus.getDefault().register(this)
    }

    /**
     * 转换URL
     */
    @JvmStatic
    fun transformUrl(toUrl: String): Pair<Boolean, String?> {
        val uri = parseUri(toUrl)
        val host = uri?.host ?: ""
        val config = findConfig(host)
        var url = if (config != null) {
            buildExternalUrl(uri.toString())
        } else {
            null
        }
        // The Boolean reports a pattern match; the String is null when nothing matched or encoding
        // failed, so true can come with a null URL.
        return Pair(config != null, url)
    }

    /**
     * 构建外部WEB请求
     */
    private fun buildExternalUrl(url: String): String? {
        return try {
            Uri.parse("lct://externalWeb").buildUpon()
                .appendQueryParameter("url", URLEncoder.encode(url, Charsets.UTF_8.name()))
                .build().toString()
        } catch (e: Exception) {
            Logger3.error("Transform url to external scheme error: $e")
            null
        }
    }

    /**
     * 查找配置
     */
    @JvmStatic
    fun findConfig(host: String): JSONObject? {
        configs.entries.forEach {
            if (matchesDomain(host, it.key)) {
                // Keys are tried in insertion order and the first match ends the search, even when
                // its value is null.
                return it.value
            }
        }
        return null
    }

    /**
     * 匹配域名
     */
    @JvmStatic
    fun matchesDomain(host: String, domainPattern: String): Boolean {
        val toMatch = when {
            domainPattern.startsWith(".") -> "^.*${domainPattern.replace(".", "\\.")}$"
            // "*.a.com" yields ^.*\.a\.com$, the same regex as ".a.com" gives above, so x.a.com
            // matches but a.com does not.
            domainPattern.startsWith("*.") -> "^.${domainPattern.replace(".", "\\.")}$"
            else -> "^${Regex.escape(domainPattern)}$"
        }
        return Regex(toMatch).containsMatchIn(host)
    }

    /**
     * 解析URL
     */
    private fun parseUri(url: String): Uri? {
        return try {
            val parsedUri = Uri.parse(url)
            if ("lct" == parsedUri.scheme && TextUtils.equals(
                    "webview",
                    parsedUri.authority
                )
            ) {
                // 兼容内部WEB逻辑
                val realUrl = parsedUri.getQueryParameter("url")
                // A missing or empty url parameter keeps the wrapper URI, whose host is then
                // webview.
                if (!TextUtils.isEmpty(realUrl)) {
                    Uri.parse(realUrl!!)
                } else {
                    parsedUri
                }
            } else {
                parsedUri
            }
        } catch (e: Exception) {
            Logger3.error("parse scheme error: $e")
            null
        }
    }

    /**
     * 加载配置
     */
    @JvmStatic
    fun loadConfig() {
        val configStr = ServiceLocator.get(IConfigService::class.java)
            .getString("ExternalHostConfiguration", "")
        // An empty or malformed string fails inside runCatching and leaves the map as it was; keys
        // are only added or overwritten.
        runCatching { JSONObject(configStr) }
            .getOrNull()
            ?.apply {
                keys()?.forEach {
                    configs[it] = optJSONObject(it)
                }
            }
    }

    /**
     * 配置更新时加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfigUpdate(event: KeyValueEvent) {
        if (event.key == "ExternalHostConfiguration") {
            loadConfig()
        }
    }
}

/*
 * Reads the EvvivoEnablePreLoad config value as a JSON array of preload entries, each with a
 * scheme, an enable flag and a needLogin flag. The service is looked up through ServiceLocator on
 * every call, and the string it returns is decoded with a lenient, lazily built Json instance.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.preload

import androidx.annotation.Keep
import com.tencent.fennovex.config_impl.IConfigService
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger3
import router2.ServiceLocator

/**
 * 预加载配置
 *
 * 用于配置预加载是否启用，配置项为 EvvivoEnablePreLoad
 */
@Serializable
@Keep
data class PreloadConfig(
    val scheme: String = "",
    val enable: Boolean = false,
    val needLogin: Boolean = false
) {
    companion object {
        private val DEFAULT_CONFIG = ""
        private val json: Json by lazy {
            Json {
                // Extra keys in an entry are skipped, and with coerceInputValues a null for a
                // non-null field takes its default, so "enable": null decodes as false.
                ignoreUnknownKeys = true
                isLenient = true
                prettyPrint = false
                coerceInputValues = true
            }
        }

        /**
         * 获取预加载列表
         */
        fun getPreloadList(): List<PreloadConfig>? {
            // EvvivoEnablePreLoad holds a JSON array of entries. A null value or any decode error
            // gives null; this method does not throw.
            val service = ServiceLocator.getService(IConfigService::class.java)
            val config = service.getString("EvvivoEnablePreLoad", DEFAULT_CONFIG)
            if (config != null) {
                try {
                    // The target type is a nullable list, so a JSON null literal returns null
                    // rather than throwing.
                    return json.decodeFromString<List<PreloadConfig>?>(config)
                } catch (e: Exception) {
                    Logger3.error("PreloadConfig: parse json config error: $e")
                }
            }
            return null
        }
    }

}

/*
 * Rewrites URL hosts to pre hosts, but only while isEnabled is true. The pattern-to-host map is
 * read once, lazily, from the config string map2PreHostsRex, with hostRewrites serialised as JSON
 * as the default. rewriteUrl turns each pattern into a Regex and applies every matching one in
 * turn.
 */
package com.tencent.fennovex.config_impl

import router2.ServiceLocator as ServiceManager
import json.JsonConverter

object DebugWeb2PreMap {
    @JvmStatic
    val isEnabled:Boolean
        get() = false


    private val hostRewrites:Map<String, String> = mapOf(
        "www.wealth.example" to "pre.wealth.example",
        "www.invest.example" to "pre.invest.example",
        //特殊处理支付域名
        "[^%2F\\W]\\w+\\.billing\\.example" to "pre.billing.example",
    )

    private val web2preMap:Map<String, String> by lazy {
        val hostsJson:String = ServiceManager.getService(IConfigService::class.java).getString(
            "map2PreHostsRex",
            JsonConverter().toJson(
                hostRewrites,
            )
        )
        JsonConverter().fromJson(hostsJson) as Map<String, String>
    }

    private fun toHostRegex(pattern:String):Regex {
        return if (pattern.startsWith(".")) {
            // Kotlin's "\\." inserts a literal backslash before each dot, so the dots match only
            // dots.
            Regex("^.*${pattern.replace(".", "\\.")}\$")
        } else if (pattern.startsWith("*.")) {
            // "*.pay.example" becomes "^.*\.pay\.example$", the same regex a leading "." gives.
            // Patterns with neither prefix, including the hostRewrites keys, are used as raw
            // regexes. Because of the ^ and $ anchors, a match replaces the whole input string.
            Regex("^.${pattern.replace(".", "\\.")}\$")
        } else {
            Regex(pattern)
        }
    }

    //  Debug/qa default rewrite web host to pre host
    @JvmStatic
    fun rewriteUrl(url:String):String {
        if (!isEnabled) return url
        var ret = url
        web2preMap.entries.forEach { (host, preHost) ->
            val hostRex = toHostRegex(host)
            if (hostRex.containsMatchIn(url)) {
                ret = hostRex.replace(ret, preHost)
            }
        }
        return ret
    }
}

/*
 * Rewrites a schema to a mapped target when its resolved real URL contains a key from
 * routeMap.json, which is loaded lazily once. redirectSchema resolves the schema through
 * IUrlService and scans the map in iteration order. For the first key found, ignoring case, it
 * builds the target from the map value plus the real URL's query parameters, except referrer. It
 * returns (true, new schema) on a match, else (false, the original schema).
 */
package com.tencent.fennovex.scheduler_impl

import android.net.Uri
import com.cybelio.kmm.kjson.JsonUtils
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.url_impl.IUrlService
import router2.ServiceLocator
import lct.uri.LctUriHelper
import java.net.URLEncoder

object SchemaRedirectVisitor {
    private val routeMap: Map<String, String> by lazy {
        val cfgService = ServiceLocator.get(IConfigService::class.java)
        val cfgFile = cfgService.getFile("routeMap")
        val routeMapJson = cfgFile.getJson("routeMap.json")
        JsonUtils.parseMap(routeMapJson.toString()) as Map<String, String>
    }

    @JvmStatic
    fun redirectSchema(schema: String): Pair<Boolean, String> {
        val service = ServiceLocator.get(IUrlService::class.java)
        val uniqueNodeId = service.getUniqueId(schema)
        val realUrl = service.getRealUrl(uniqueNodeId)

        routeMap.forEach {
            if (realUrl!!.contains(it.key, ignoreCase = true)) {
                val sb = StringBuilder(it.value)
                val uri = Uri.parse(realUrl)

                if (!sb.contains("?")) {
                    sb.append("?")
                }

                // Each name is copied once with its first value, encoded with Uri.encode.
                uri.queryParameterNames?.forEach { name ->
                    if ("referrer" != name) {
                        sb.append("&$name=${Uri.encode(uri.getQueryParameter(name))}")
                    }
                }

                val tmpMatch = sb.toString()
                // The built string is parsed only to check its host.
                val lctUri = LctUriHelper.parse(tmpMatch)
                val isEvvivo = lctUri.host == "evvivo"
                // Evvivo targets also get the full real URL, URL-encoded, as the url param.
                if (isEvvivo) { // evvivo 特殊处理
                    sb.append("&url=${URLEncoder.encode(realUrl, "UTF-8")}")
                }

                val match = sb.toString()

                return true to match
            }
        }

        // No key matched, so the input schema is returned unchanged.
        return false to schema
    }
}

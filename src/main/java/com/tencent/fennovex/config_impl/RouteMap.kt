/*
 * Rewrites a URL by matching it against a lazily loaded key-to-URL table and carrying its query
 * parameters over to the mapped target.
 */
package com.tencent.fennovex.config_impl

import android.net.Uri
import json.JsonParser
import router.Router

object RouteMap {

    @JvmStatic
    val folder = "routeMap"

    /**
     * Loaded once, on the first call to resolveUrl, from routeMap/routeMap.json.
     */
    private val routes: Map<String, String> by lazy {
        val jsonObject =
            Router.getService(IConfigService::class.java).getFile("routeMap").getJson("$folder/$folder.json")
        val content: String = jsonObject.toString()
        JsonParser().parseMap(content) as Map<String, String>
    }

    @JvmStatic
    fun resolveUrl(url: String): String? {
        // The first entry whose key is a substring of url wins; null means no key matched.
        routes.forEach { (key, value) ->
            if (url.contains(key)) {
                val newUrl = StringBuilder(value)
                val uri = Uri.parse(url)
                if (!newUrl.contains("?")) {
                    newUrl.append("?")
                }
                val queryParameterNames = uri.queryParameterNames
                // Each name is added once, with only its first value; for example, target a/b and
                // query k=v give a/b?&k=v.
                queryParameterNames?.forEach { key ->
                    newUrl.append("&${Uri.encode(key)}=${Uri.encode(uri.getQueryParameter(key))}")
                }
                return newUrl.toString()
            }
        }
        return null
    }
}

/*
 * Holds a URL, page key and path, evt, and JSON parameters; extParams is nullable.
 */
package cache2

import org.json.JSONObject

data class ElementCache(
    val url: String,
    val pageKey: String,
    val evt: String,
    val pagePath: String,
    val vParams: JSONObject,
    val extParams: JSONObject?,
)

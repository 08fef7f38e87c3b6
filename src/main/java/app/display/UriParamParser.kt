/*
 * Collects each query parameter name of a URI string into a map with its first value; a parse
 * error gives an empty or partial map.
 */
package app.display

import android.net.Uri
import java.util.HashMap

/**
 * uri参数解析工具类
 *
 */
object UriParamParser {

    @JvmStatic
    fun parseQueryParams(uriString: String): Map<String, String?> {
        val retMap = HashMap<String, String?>()
        try {
            val uri = Uri.parse(uriString)
            uri.queryParameterNames.forEach {
                retMap[it!!] = uri.getQueryParameter(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return retMap
    }
}

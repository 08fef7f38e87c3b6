/*
 * Builds the base report map from module and business, then adds info. Map entries become string
 * key and value pairs and can replace module or business; any other value becomes one "info"
 * string. A given interceptor returns the final map.
 */
package analytics

import com.cybelio.kmm.kreporter.ReportLevel

fun toPayload(
    module: String,
    business: String,
    info: Any,
    level: ReportLevel,
    isImmediate: Boolean,
    interceptor: ReportInterceptor?
): MutableMap<String, Any?>? {
    val map = HashMap<String, Any?>()
    map["module"] = module
    map["business"] = business

    when (info) {
        is Map<*, *> -> info.forEach { (k,v) ->
            map["$k"] = "$v"
        }
        is List<*> -> map["info"] = "${info}"
        else -> map["info"] = "$info"
    }

    return if (interceptor != null) interceptor.intercept(ReportContext(module,business,level,isImmediate),map) else map

}

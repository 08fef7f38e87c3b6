/*
 * Public entry point that passes each call unchanged to the internal JsonCodec.
 */
package com.cybelio.kmm.kjson

object JsonUtils {
	fun parseList(json: String): List<Any?> {
		return JsonCodec.parseList(json)
	}

	fun parseMap(json: String): Map<String, Any?> {
		return JsonCodec.parseMap(json)
	}

	fun toJsonString(obj: Any): String {
		return JsonCodec.toJsonString(obj)
	}
}

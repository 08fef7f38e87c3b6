/*
 * Converts JSON text to and from Kotlin maps and lists using JsonObject and JsonArray; any other
 * object is serialised with toString.
 */
package com.cybelio.kmm.kjson

import app.json.JsonArray
import app.json.JsonObject

internal object JsonCodec {
	fun parseList(json: String): List<Any?> {
		return JsonArray(json).toList()
	}

	fun parseMap(json: String): Map<String, Any?> {
		return JsonObject(json).toMap()
	}

	fun toJsonString(obj: Any): String {
		return when (obj) {
			is Map<*, *> ->
				@Suppress("UNCHECKED_CAST")
				JsonObject(obj as Map<String, Any?>).toString()

			is List<*> ->
				@Suppress("UNCHECKED_CAST")
				JsonArray(obj as List<Any?>).toString()

			else -> obj.toString()
		}
	}
}

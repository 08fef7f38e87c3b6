/*
 * Wraps Gson to serialise objects and to parse JSON into typed objects, typed lists or loosely
 * typed maps. toJson, fromJson and fromJsonList share one Gson instance, built lazily with HTML
 * escaping disabled. jsonToMap builds its own Gson on every call, routing map parsing through
 * GenericTypeAdapter.
 */
package com.cybelio.kmm.kjson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type

object GsonHelper {
    @JvmStatic
    fun toJson(o: Any?): String {
        return getGson().toJson(o)
    }

    /**
     * Built on the first getGson call; Kotlin's default lazy mode makes that first build
     * thread-safe.
     */
    private val mGson = lazy {
        GsonBuilder().disableHtmlEscaping().create()
    }

    fun getGson(): Gson {
        return mGson.value
    }

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        return getGson().fromJson(json, clazz)
    }

    @JvmStatic
    fun <T> fromJsonList(json: String, clazz: Class<T>): ArrayList<T> {
        // Builds the runtime type ArrayList<clazz>, such as ArrayList<User>, because a Class alone
        // loses the element type and Gson would otherwise produce generic maps.
        val type: Type = TypeToken.getParameterized(ArrayList::class.java, clazz).type
        return getGson().fromJson(json, type)
    }

    @JvmStatic
    fun jsonToMap(json: String?): MutableMap<String, Any?> {
        // Any parse failure yields an empty HashMap instead of an exception. This includes null or
        // empty input, where Gson returns null and the !! throws.
        return try {
            GsonBuilder().registerTypeAdapter(
                object : TypeToken<Map<String, Any>>() {}.type, GenericTypeAdapter()
            ).disableHtmlEscaping().create()
                .fromJson<MutableMap<String, Any?>>(json, object : TypeToken<Map<String, Any>>() {}.type)!!


        } catch (e: Exception) {
            HashMap()
        }

    }

    /**
     * Reads any JSON value recursively into plain Kotlin values: strings, Long or Double numbers,
     * booleans, null, and insertion-ordered maps and lists.
     */
    class GenericTypeAdapter : TypeAdapter<Any?>() {
        override fun read(`in`: JsonReader): Any? {
            var value: Any? = null
            when (`in`.peek()) {
                JsonToken.STRING -> value = `in`.nextString()
                JsonToken.NUMBER -> {
                    val chunk = `in`.nextString()!!
                    // A "." in the text gives a Double: "3" gives 3L, "3.0" gives 3.0; text that is
                    // not a Long (exponent or out of range) also gives a Double.
                    value = if (chunk.contains(".")) chunk.toDouble() else chunk.toLongOrNull() ?: chunk.toDouble()
                }

                JsonToken.BOOLEAN -> value = `in`.nextBoolean()
                // Consumes the null token and leaves value as null.
                JsonToken.NULL -> `in`.nextNull()
                JsonToken.BEGIN_OBJECT -> {
                    val map: MutableMap<String, Any?> = LinkedTreeMap()
                    `in`.beginObject()
                    while (`in`.hasNext()) {
                        map[`in`.nextName()] = read(`in`)
                    }
                    `in`.endObject()
                    return map
                }

                JsonToken.BEGIN_ARRAY -> {
                    val list: MutableList<Any?> = ArrayList()
                    `in`.beginArray()
                    while (`in`.hasNext()) {
                        list.add(read(`in`))
                    }
                    `in`.endArray()
                    return list
                }

                else -> throw IllegalStateException()
            }
            return value
        }

        // Only reading is supported; nothing is written.
        override fun write(out: JsonWriter, value: Any?) {
        }

    }
}

package com.cybelio.kmm.kjson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import c8.a_2
import c8.b_2
import v7.j_2
import java.lang.reflect.Type

object GsonHelper {
    @JvmStatic
    fun toJson2(o: Any?): String {
        return getGson().toJson(o)
    }

    /**
     * Built once, on the first getGson call; Kotlin's default lazy is synchronized, so threads
     * share one instance.
     */
    private val mGson = lazy {
        GsonBuilder().c().b()
    }

    fun getGson(): Gson {
        return mGson.value
    }

    @JvmStatic
    fun fromJson2(json: String, clazz: Class<*>): Any? {
        return getGson().fromJson(json, clazz)
    }

    @JvmStatic
    fun fromJsonList(json: String, clazz: Class<*>): ArrayList<Any> {
        // The list type is built at runtime from clazz, so elements come back as clazz rather than
        // generic maps.
        val type: Type = TypeToken.getParameterized(ArrayList::class.java, clazz).type
        return getGson().fromJson(json, type)
    }

    @JvmStatic
    fun jsonToMap(json: String?): MutableMap<String, Any?> {
        // Any failure, including a null result rejected by !!, yields an empty HashMap, so bad
        // input looks like an empty object.
        return try {
            // A fresh builder per call keeps this adapter out of the shared Gson.
            GsonBuilder().registerTypeAdapter(
                object : TypeToken<Map<String, Any>>() {}.type, GenericTypeAdapter()
            ).c().b()
                .fromJson<MutableMap<String, Any?>>(json, object : TypeToken<Map<String, Any>>() {}.type)!!


        } catch (e: Exception) {
            HashMap()
        }

    }

    class GenericTypeAdapter : j_2() {
        override fun b(`in`: a_2): Any? {
            var value: Any? = null
            when (`in`.i0()) {
                JsonToken.STRING -> value = `in`.c0()
                JsonToken.NUMBER -> {
                    val chunk = `in`.c0()!!
                    // A "." in the text alone decides the type: "3" gives 3L, "3.0" gives 3.0.
                    value = if (chunk.contains(".")) chunk.toDouble() else chunk.toLong()
                }

                JsonToken.BOOLEAN -> value = `in`.J()
                JsonToken.NULL -> `in`.Z()
                JsonToken.BEGIN_OBJECT -> {
                    // LinkedTreeMap keeps keys in document order; a repeated key keeps its last
                    // value.
                    val map: MutableMap<String, Any?> = LinkedTreeMap()
                    `in`.l()
                    while (`in`.C()) {
                        map[`in`.X()] = b(`in`)
                    }
                    `in`.v()
                    return map
                }

                JsonToken.BEGIN_ARRAY -> {
                    val list: MutableList<Any?> = ArrayList()
                    `in`.h()
                    while (`in`.C()) {
                        list.add(b(`in`))
                    }
                    `in`.u()
                    return list
                }

                else -> throw IllegalStateException()
            }
            return value
        }

        // Only reading is supported; nothing is written.
        override fun d(out: b_2, value: Any?) {
        }

    }
}

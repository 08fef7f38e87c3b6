/*
 * Sends a method name and parameters to the host module asynchronously and normalizes the reply
 * into a map with "retcode", "retmsg" and "data" keys for an optional callback. call serializes
 * the parameters to JSON, invokes the module and routes the raw result through dispatchResult. A
 * null reply or an exception while building the map becomes retcode -1 with a message, so the
 * callback sees the same map shape.
 */
package app.pager2

import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import common3.ModuleBase

internal class WXModule : ModuleBase() {

  override fun getModuleName(): String {
    return "WXModule"
  }

  fun call(
    methodName: String,
    params: Map<String, Any?> = emptyMap(),
    callback: ((Map<String, Any?>) -> Unit)? = null,
  ) {
    // Null parameter values are dropped during serialization.
    val paramsStr = params.toJsonString()
    KLog.d("WXModule", "call: method=$methodName, params=$paramsStr")

    invokeModule(
      sync = false,
      method = methodName,
      params = paramsStr,
      useNewModuleRule = false,
      fastCall = { result ->
        dispatchResult(methodName, callback, result as JSONObject?)
      },
    )
  }

  private fun dispatchResult(
    method: String,
    callback: ((Map<String, Any?>) -> Unit)?,
    result: JSONObject?,
  ) {
    try {
      val resultMap = if (result == null) {
        KLog.e("WXModule", "call: method=$method, result is null")
        mapOf(
          "retcode" to -1,
          "retmsg" to "Empty response",
          "data" to null,
        )
      } else {
        // A missing "retcode" counts as 0, meaning success, and a missing "retmsg" reads as
        // "success".
        val retcode = result.optInt("retcode", 0)
        val retmsg = result.optString("retmsg", "success")
        // An object "data" is converted to a map; any other value passes through unchanged, and an
        // absent key gives null.
        val data = if (result.has("data")) {
          when (val dataValue = result.opt("data")) {
            is JSONObject -> dataValue.toMap()
            else -> dataValue
          }
        } else {
          null
        }

        if (retcode == 0) {
          KLog.d("WXModule", "call: method=$method, success, retcode=$retcode")
        } else {
          KLog.e("WXModule", "call: method=$method, failed, retcode=$retcode, retmsg=$retmsg")
        }

        mapOf(
          "retcode" to retcode,
          "retmsg" to retmsg,
          "data" to data,
        )
      }

      // Because this call is inside the try, an exception raised by the callback itself leads to a
      // second invocation with the -1 error map below.
      callback?.invoke(resultMap)
    } catch (e: Exception) {
      KLog.e("WXModule", "call: method=$method, exception occurred")
      callback?.invoke(
        mapOf(
          "retcode" to -1,
          "retmsg" to "Failed to parse response: ${e.message}",
          "data" to null,
        )
      )
    }
  }

  /**
   * Null values are skipped, Float is widened to Double, and lists are stored directly. Maps are
   * copied one level deep into a nested JSONObject without their null entries, and any other type
   * is stored via toString(). For example, mapOf("a" to 1.5f, "b" to null) keeps only "a" as 1.5.
   */
  private fun Map<String, Any?>.toJsonString(): String {
    val json = JSONObject()
    this.forEach { (key, value) ->
      if (value != null) {
        when (value) {
          is Boolean -> json.put(key, value)
          is Int -> json.put(key, value)
          is Long -> json.put(key, value)
          is Double -> json.put(key, value)
          is Float -> json.put(key, value.toDouble())
          is String -> json.put(key, value)
          is List<*> -> json.put(key, value)
          is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            val nestedJson = JSONObject()
            (value as Map<String, Any?>).forEach { (nestedKey, nestedValue) ->
              if (nestedValue != null) {
                // Nested values are stored as they are, without the type conversion applied at the
                // top level.
                nestedJson.put(nestedKey, nestedValue)
              }
            }
            json.put(key, nestedJson)
          }
          else -> json.put(key, value.toString())
        }
      }
    }
    return json.toString()
  }

  companion object

}

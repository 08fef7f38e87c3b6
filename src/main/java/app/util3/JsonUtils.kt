/*
 * Reads a single key from a JSON string, returning the supplied default when parsing throws or the
 * key is absent. Each call parses the whole string again, so reading several keys parses it
 * several times.
 */
package app.util3

import app.json.JsonObject
import logging.Logger3

/**
 * JSON 工具类
 * 解析失败时返回默认值
 */
object JsonUtils {

    /**
     * 安全获取字符串
     */
    fun getString(json: String, key: String, defValue: String): String {
        try {
            // The elvis covers a null from optString, so the non-null return type holds.
            return JsonObject(json).optString(key, defValue) ?: defValue
        } catch (e: Exception) {
            Logger3.error("json parse error: " + e)
            return defValue
        }
    }

    /**
     * 安全获取整数
     */
    fun getInt(json: String, key: String, defValue: Int): Int {
        try {
            return JsonObject(json).optInt(key, defValue)
        } catch (e: Exception) {
            Logger3.error("json parse error: " + e)
            return defValue
        }
    }

    /**
     * 安全获取布尔值
     */
    fun getBoolean(json: String, key: String, defValue: Boolean): Boolean {
        try {
            return JsonObject(json).optBoolean(key, defValue)
        } catch (e: Exception) {
            Logger3.error("json parse error: " + e)
            return defValue
        }
    }
}

/*
 * Stores the first attribution result in ConfigCenter and reads it back; once a result exists,
 * later saves are ignored.
 */
package app.attribution

import app.config.ConfigCenter

/**
 * 归因存储工具类
 *
 */
class AttributionStorage {

    private val resultKey = "attibution_result"
    private val writeTimeKey = "attibution_result_writetime"

    /**
     * Returns true only when this call wrote the value; a second save returns false and keeps the
     * first.
     */
    fun saveResult(value: String): Boolean {
        var isNew = false
        if (!hasResult()) {
            ConfigCenter.getInstance().putString(resultKey, value)
            isNew = true
        }
        return isNew
    }

    fun hasResult(): Boolean {
        return ConfigCenter.getInstance().contains(resultKey)
    }

    fun getResult(): String? {
        return ConfigCenter.getInstance().getString(resultKey, null)
    }
}

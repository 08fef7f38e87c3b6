/*
 * Keeps numbered report parameters v1 to v9 in a lazily created JSONObject for subclasses to send.
 * The setters return this for chaining and, through putVParam, drop the key when the value is null
 * or blank. clearVParams empties them between reports.
 */
package com.tencent.fennovex.statistics

import org.json.JSONException
import org.json.JSONObject

abstract class BaseStatis : MTALikeReporter {
    protected val vParams by lazy { JSONObject() }

    // stores the value under "v<index>", a blank value removes the key
    private fun putVParam(index: Int, value: String?): BaseStatis {
        val key = "v${index}"
        if (value.isNullOrBlank()) {
            vParams.remove(key)
        } else {
            vParams.put(key, value)
        }
        return this
    }

    fun clearVParams() {
        for (i in 1..9) {
            vParams.remove("v${i}")
        }
    }

    constructor() {

    }

    fun toJsonObject(): JSONObject {
        val result = JSONObject()
        // Copies into a new object, so adding or removing keys on the result leaves vParams
        // untouched.
        for (key in this.vParams.keys()) {
            result.put(key, this.vParams.get(key))
        }
        return result
    }

    fun setVParam1(value: String?): BaseStatis {
        return putVParam(1, value)
    }

    fun setVParam2(value: String?): BaseStatis {
        return putVParam(2, value)
    }

    fun setVParam3(value: String?): BaseStatis {
        return putVParam(3, value)
    }

    fun setVParam4(value: String?): BaseStatis {
        return putVParam(4, value)
    }

    fun setVParam5(value: String?): BaseStatis {
        return putVParam(5, value)
    }

    fun setVParam6(value: String?): BaseStatis {
        return putVParam(6, value)
    }

    fun setVParam7(value: String?): BaseStatis {
        return putVParam(7, value)
    }

    fun setVParam8(value: String?): BaseStatis {
        return putVParam(8, value)
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        protected fun mergeParams(vParams: JSONObject): JSONObject {
            // Starts from MTALikeReporter.createParams and copies each v key over it, so a key
            // already present there with the same name is overwritten.
            val result = MTALikeReporter.createParams()

            for (key in vParams.keys()) {
                result.put(key, vParams.get(key))
            }
            return result
        }
    }
}

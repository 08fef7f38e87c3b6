/*
 * Wraps one MMKV store in typed put and get calls, key checks and removal, each passed straight to
 * that store. The store is opened on first use, so creating a KMMKV does not open any storage.
 */
package com.cybelio.kmm.mmkv

import com.tencent.mmkv.MMKV

class KMMKV(mmkvId: String?) {
    /**
     * Opened on first access. A null or empty id falls back to the "global" store, so such KMMKV
     * instances share one store. Multi-process mode allows several processes to use the same id.
     */
    private val mKv: MMKV by lazy {
        MMKV.mmkvWithID(
            if (mmkvId.isNullOrEmpty()) "global" else mmkvId,
            MMKV.MULTI_PROCESS_MODE
        )
    }

    fun putInt2(key: String, value: Int) {
        mKv.putInt(key, value)
    }

    fun getInt2(key: String, defValue: Int): Int {
        return mKv.getInt(key, defValue)
    }

    fun putBoolean2(key: String, value: Boolean) {
        mKv.putBoolean(key, value)
    }

    fun getBoolean2(key: String, defValue: Boolean): Boolean {
        return mKv.getBoolean(key, defValue)
    }

    fun putLong2(key: String, value: Long) {
        mKv.putLong(key, value)
    }

    fun getLong2(key: String, defValue: Long): Long {
        return mKv.getLong(key, defValue)
    }

    fun putFloat2(key: String, value: Float) {
        mKv.putFloat(key, value)
    }

    fun getFloat2(key: String, defValue: Float): Float {
        return mKv.getFloat(key, defValue)
    }

    fun putString2(key: String, value: String) {
        mKv.putString(key, value)
    }

    /**
     * The default may be null, so callers must allow for a null result.
     */
    fun getString2(key: String, defValue: String?): String? {
        return mKv.getString(key, defValue)
    }

    // 检测某个"key"是否存在
    fun contains2(key: String): Boolean {
        return mKv.contains(key)
    }

    fun remove2(key: String) {
        mKv.remove(key)
    }

}

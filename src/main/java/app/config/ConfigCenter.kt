package app.config

import com.cybelio.kmm.mmkv.KMMKV

/**
 * The app's settings store: the shared "global" KMMKV store, and named stores (one a login or a
 * feature) opened once each and kept for the process.
 */
class ConfigCenter private constructor(val mmkv: KMMKV) {

    fun getBoolean(key: String, defValue: Boolean): Boolean = mmkv.getBoolean2(key, defValue)

    fun putBoolean(key: String, value: Boolean) = mmkv.putBoolean2(key, value)

    fun getInt(key: String, defValue: Int): Int = mmkv.getInt2(key, defValue)

    fun putInt(key: String, value: Int) = mmkv.putInt2(key, value)

    fun getLong(key: String, defValue: Long): Long = mmkv.getLong2(key, defValue)

    fun putLong(key: String, value: Long) = mmkv.putLong2(key, value)

    fun getString(key: String, defValue: String?): String? = mmkv.getString2(key, defValue)

    fun putString(key: String, value: String) = mmkv.putString2(key, value)

    fun contains(key: String): Boolean = mmkv.contains2(key)

    fun remove(key: String) = mmkv.remove2(key)

    companion object {
        private val stores = HashMap<String, KMMKV>()

        /** The named store; a null or empty name is the global one. */
        @JvmStatic
        fun getKv(name: String?): KMMKV = synchronized(stores) {
            stores.getOrPut(if (name.isNullOrEmpty()) "global" else name) { KMMKV(name) }
        }

        @JvmStatic
        val instance: ConfigCenter by lazy { ConfigCenter(getKv(null)) }
    }
}

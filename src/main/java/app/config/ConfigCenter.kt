package app.config

import app.common2.AppContext
import app.storage.MmkvInitializer
import app.storage.MmkvStore
import storage.ResultFactory

/**
 * The app's settings store under the name its callers import: the shared "global" store, and
 * named stores (one a login or a feature), both made by storage.ResultFactory over MMKV.
 */
class ConfigCenter private constructor(val store: MmkvStore) {

    fun getBoolean(key: String, defValue: Boolean): Boolean = store.getBoolean2(key, defValue)

    fun putBoolean(key: String, value: Boolean) = store.putBoolean2(key, value)

    fun getInt(key: String, defValue: Int): Int = store.getInt2(key, defValue)

    fun putInt(key: String, value: Int) = store.putInt2(key, value)

    fun getLong(key: String, defValue: Long): Long = store.getLong2(key, defValue)

    fun putLong(key: String, value: Long) = store.putLong2(key, value)

    fun getString(key: String, defValue: String?): String? = store.getString2(key, defValue)

    fun putString(key: String, value: String) = store.putString2(key, value)

    fun contains(key: String): Boolean = store.contains2(key)

    fun remove(key: String) = store.remove2(key)

    companion object {
        private val stores = HashMap<String, MmkvStore>()
        private val global by lazy { ConfigCenter(getKv(null)) }

        /**
         * The named store, opened once; a null or empty name is the global one. Like FlagStorage,
         * it sets MMKV up itself first, so that reads early in the start (the first-open check)
         * need no set-up before them.
         */
        @JvmStatic
        fun getKv(name: String?): MmkvStore = synchronized(stores) {
            stores.getOrPut(name ?: "") {
                MmkvInitializer.initialize(AppContext.getApplication())
                ResultFactory.createWithMessage(name)
            }
        }

        @JvmStatic
        fun getInstance(): ConfigCenter = global
    }
}

/*
 * Wraps one MMKV instance in multi-process mode, opened only on first access, and passes typed
 * get, put and remove calls straight to it. A null or empty name selects the "global" instance.
 * Most operations have a name ending in 2 plus a plain-named alias that forwards to it, so both
 * forms read and write the same data.
 */
package app.storage

import com.tencent.mmkv.MMKV

class MmkvStore(name: String?) {
    /**
     * lazy defers mmkvWithID until the first read or write, so an MmkvStore can be constructed
     * before MMKV.initialize runs. Kotlin's default lazy is synchronized, so concurrent first
     * accesses still open the store only once.
     */
    private val lazyStore: Lazy<MMKV> = lazy { createMmkv(name) }
    private val store: MMKV get() = lazyStore.value

    companion object {
        private fun createMmkv(name: String?): MMKV {
            // MmkvStore(null) and MmkvStore("") both open "global" and share its data.
            // Multi-process mode lets other processes that open the same ID see these writes.
            return MMKV.mmkvWithID(if (name.isNullOrEmpty()) "global" else name, MMKV.MULTI_PROCESS_MODE)
        }
    }

    fun clear2() {
        store.clear()
    }

    fun contains2(key: String): Boolean {
        return store.contains(key)
    }

    fun getBoolean2(key: String, defaultValue: Boolean): Boolean {
        return store.getBoolean(key, defaultValue)
    }

    fun getBytes(key: String): ByteArray? {
        return store.B(key, null)
    }

    fun getFloat2(key: String, defaultValue: Float): Float {
        return store.getFloat(key, defaultValue)
    }

    fun getInt2(key: String, defaultValue: Int): Int {
        return store.getInt(key, defaultValue)
    }

    fun getLong2(key: String, defaultValue: Long): Long {
        return store.getLong(key, defaultValue)
    }

    /**
     * When the key is missing, this returns defaultValue as given, which may be null.
     */
    fun getString2(key: String, defaultValue: String?): String? {
        return store.getString(key, defaultValue)
    }

    fun putBoolean2(key: String, value: Boolean) {
        store.putBoolean(key, value)
    }

    fun putBytes(key: String, value: ByteArray) {
        store.N(key, value)
    }

    fun putFloat2(key: String, value: Float) {
        store.putFloat(key, value)
    }

    fun putInt2(key: String, value: Int) {
        store.putInt(key, value)
    }

    fun putLong2(key: String, value: Long) {
        store.putLong(key, value)
    }

    fun putString2(key: String, value: String) {
        store.putString(key, value)
    }

    fun remove2(key: String) {
        store.remove(key)
    }

    // The plain names that most callers use for the members above.
    fun clearAll() = clear2()
    fun contains(key: String): Boolean = contains2(key)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = getBoolean2(key, defaultValue)
    fun getInt(key: String, defaultValue: Int): Int = getInt2(key, defaultValue)
    fun getLong(key: String, defaultValue: Long): Long = getLong2(key, defaultValue)
    fun getString(key: String, defaultValue: String?): String? = getString2(key, defaultValue)
    fun putBoolean(key: String, value: Boolean) = putBoolean2(key, value)
    fun putInt(key: String, value: Int) = putInt2(key, value)
    fun putLong(key: String, value: Long) = putLong2(key, value)
    fun putString(key: String, value: String) = putString2(key, value)
    fun remove(key: String) = remove2(key)
    /**
     * getFlag and setFlag share keys with the boolean accessors, so setFlag("a", true) makes
     * getBoolean("a", false) return true.
     */
    fun getFlag(key: String, defaultValue: Boolean): Boolean = getBoolean2(key, defaultValue)
    fun setFlag(key: String, value: Boolean) = putBoolean2(key, value)
}

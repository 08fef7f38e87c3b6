/*
 * Holds one process-wide string map that every caller shares through this object.
 */
package jsbridge

/**
 * description: 全局键值存储
 */
object ParamStore {
    private val store: MutableMap<String, String>

    init {
        store = StoreFactory.create()
    }

    /**
     * Returns the live map rather than a copy, so any change made through it is seen by every
     * reader.
     */
    fun getStore(): MutableMap<String, String> {
        return store;
    }

    fun getValue(key: String, defvalue: String): String {
        // Falls back to defvalue only when the key is absent.
        return if (store.containsKey(key)) store[key]!! else defvalue
    }

    fun remove(key: String): String? {
        return store.remove(key);
    }

    fun clear() {
        return store.clear()
    }

    fun put(key: String, value: String) {
        store[key] = value
    }

}

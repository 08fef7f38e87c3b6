package util2

import storage.ResultFactory

/**
 * Numbers kept across launches in the app's default key-value store (the rate limiters' counters
 * and window starts). A missing key reads as 0.
 */
object KeyValueStore {
    fun getLong(key: String): Long = ResultFactory.createEmpty().getLong2(key, 0L)

    fun putLong(key: String, value: Long) = ResultFactory.createEmpty().putLong2(key, value)
}

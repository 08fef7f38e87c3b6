/*
 * Works like `DailyRateLimiter`, but the window is whatever `TimeWindow.isWithinPeriod` accepts.
 * The counter and start time live in `KeyValueStore` under keys derived from the caller's key.
 */
package ratelimit

import util2.KeyValueStore

object TimedRateLimiter : RateLimiter {

    override fun rollback(key: String): Boolean {
        if (TimeWindow.isWithinPeriod(KeyValueStore.getLong(timeKey(key)))) {
            val count = KeyValueStore.getLong(countKey(key)) - 1
            // A counter already at 0 stays at 0 instead of going negative.
            KeyValueStore.putLong(countKey(key), count.takeIf { it > 0 }?: 0)
            return true
        } else {
            return false
        }
    }

    override fun record(key: String): Boolean {
        if (TimeWindow.isWithinPeriod(KeyValueStore.getLong(timeKey(key)))) {
            KeyValueStore.putLong(countKey(key), KeyValueStore.getLong(countKey(key)) + 1)
        } else {
            KeyValueStore.putLong(countKey(key), 1)
            KeyValueStore.putLong(timeKey(key), System.currentTimeMillis())
        }
        return true
    }

    override fun isLimited(key: String, limitCount: Int): Boolean {
        return if (TimeWindow.isWithinPeriod(KeyValueStore.getLong(timeKey(key)))) {
            KeyValueStore.getLong(countKey(key)) >= limitCount
        } else {
            // With the window expired, the count is treated as zero, so only `limitCount <= 0`
            // reports limited.
            return limitCount <= 0
        }
    }

    private fun countKey(key: String) = key + "_count"
    private fun timeKey(key: String) = key + "_time"

}

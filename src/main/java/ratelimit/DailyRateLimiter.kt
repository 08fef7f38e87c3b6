/*
 * Counts calls per key over 24 hours, storing a counter and a window start time in `KeyValueStore`
 * under two keys derived from the caller's key. `record` either increments the counter or starts a
 * new window at count 1.
 */
package ratelimit

import util2.KeyValueStore

object DailyRateLimiter : RateLimiter {

    override fun rollback(key: String): Boolean {
        if (TimeWindow.isWithin24Hours(KeyValueStore.getLong(timeKey(key)))) {
            val count = KeyValueStore.getLong(countKey(key)) - 1
            // The count is clamped at zero: a stored 0 minus 1 gives -1, which is saved as 0.
            KeyValueStore.putLong(countKey(key), count.takeIf { it > 0 }?: 0)
            return true
        } else {
            return false
        }
    }

    override fun record(key: String): Boolean {
        if (TimeWindow.isWithin24Hours(KeyValueStore.getLong(timeKey(key)))) {
            KeyValueStore.putLong(countKey(key), KeyValueStore.getLong(countKey(key)) + 1)
        } else {
            KeyValueStore.putLong(countKey(key), 1)
            KeyValueStore.putLong(timeKey(key), System.currentTimeMillis())
        }
        return true
    }

    override fun isLimited(key: String, limitCount: Int): Boolean {
        return if (TimeWindow.isWithin24Hours(KeyValueStore.getLong(timeKey(key)))) {
            KeyValueStore.getLong(countKey(key)) >= limitCount
        } else {
            // Once the window has expired, the count is treated as zero, so only a limit of 0 or
            // less blocks.
            return limitCount <= 0
        }
    }

    /**
     * These suffixes differ from `TimedRateLimiter`'s, so the same key used in both limiters keeps
     * separate counters.
     */
    private fun countKey(key: String) = key + "_24hours_count"
    private fun timeKey(key: String) = key + "_24hours_time"

}

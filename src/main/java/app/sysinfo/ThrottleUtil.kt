/*
 * Rate-limits actions per key by remembering when each key was last checked. One process-wide map
 * is shared across threads.
 */
package app.sysinfo

import java.util.concurrent.ConcurrentHashMap

class ThrottleUtil {
    companion object {
        private val cache: MutableMap<String, Long> = ConcurrentHashMap()

        @JvmStatic
        fun isIntervalElapsed(key: String, minInterval: Long): Boolean {
            return synchronized(cache) {
                val lastTime = cache[key] ?: 0L
                val canRun = System.currentTimeMillis() - lastTime > minInterval
                // The timestamp is stored even when false is returned. With minInterval 1000,
                // calls at 0, 600 and 1200 ms give true, false, false.
                cache[key] = System.currentTimeMillis()
                canRun
            }
        }
    }
}

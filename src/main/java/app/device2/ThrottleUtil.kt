package app.device2

import java.util.concurrent.ConcurrentHashMap

abstract class ThrottleUtil {

    companion object {
        private val timestamps: MutableMap<String, Long> = ConcurrentHashMap()

        // True when more than interval ms passed since the last call for key; always records the call
        @JvmStatic
        fun checkAndRecord(key: String, interval: Long): Boolean {
            val current = System.currentTimeMillis()
            val lastTimeStamp: Long? = timestamps[key]
            val lastTime = lastTimeStamp ?: 0L
            // A gap exactly equal to interval returns false; a key's first call compares against
            // 0, so it passes.
            val isMinTimeSpent = (current - lastTime) > interval
            // Recorded even when the check fails, so repeated calls keep pushing the window
            // forward.
            timestamps[key] = System.currentTimeMillis()
            return isMinTimeSpent
        }
    }

}

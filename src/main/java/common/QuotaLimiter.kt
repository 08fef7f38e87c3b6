package common

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * Allows [quota] units (uploads, bytes) in each window of [period]; the window starts with its
 * first use. Kept in SharedPreferences [name].
 */
class QuotaLimiter(context: Context, name: String, private val quota: Long, period: Long, unit: TimeUnit) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val periodMillis = unit.toMillis(period)

    /** Takes [amount] if it fits in what is left of the window; [force] takes it anyway. */
    @Synchronized
    fun tryConsume(amount: Long = 1, force: Boolean = false): Boolean {
        val now = System.currentTimeMillis()
        var start = prefs.getLong(KEY_START, 0)
        var used = prefs.getLong(KEY_USED, 0)
        if (now - start >= periodMillis || now < start) {
            start = now
            used = 0
        }
        if (!force && used + amount > quota) return false
        prefs.edit().putLong(KEY_START, start).putLong(KEY_USED, used + amount).apply()
        return true
    }

    fun consume(amount: Long, force: Boolean): Boolean = tryConsume(amount, force)

    private companion object {
        const val KEY_START = "window_start"
        const val KEY_USED = "used"
    }
}

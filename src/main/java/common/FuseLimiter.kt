package common

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * Blows after [maxFailures] failures in a row, and stays blown for [period] from the last one; a
 * success resets it. Kept in SharedPreferences [name], so it holds across restarts.
 */
class FuseLimiter(context: Context, name: String, private val maxFailures: Int, period: Long, unit: TimeUnit) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val periodMillis = unit.toMillis(period)

    fun isFused(): Boolean {
        if (prefs.getInt(KEY_FAILURES, 0) < maxFailures) return false
        return System.currentTimeMillis() - prefs.getLong(KEY_LAST, 0) < periodMillis
    }

    fun record(success: Boolean) {
        if (success) {
            prefs.edit().putInt(KEY_FAILURES, 0).apply()
        } else {
            prefs.edit()
                .putInt(KEY_FAILURES, prefs.getInt(KEY_FAILURES, 0) + 1)
                .putLong(KEY_LAST, System.currentTimeMillis())
                .apply()
        }
    }

    private companion object {
        const val KEY_FAILURES = "failures"
        const val KEY_LAST = "last_failure"
    }
}

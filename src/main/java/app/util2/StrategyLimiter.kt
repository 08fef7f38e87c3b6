/*
 * Maps an integer strategy type to a rate limiter: 1 gives `TimedRateLimiter`, 2 gives
 * `DailyRateLimiter`, and any other value gives a new `PermissiveStrategy`. Each public method
 * resolves the strategy again and passes the key on to it.
 */
package app.util2

import ratelimit.DailyRateLimiter
import ratelimit.RateLimiter
import ratelimit.TimedRateLimiter

object StrategyLimiter {
    private fun strategyFor(strategyType: Int): RateLimiter {
        return when (strategyType) {
            1 -> TimedRateLimiter
            2 -> DailyRateLimiter
            else -> PermissiveStrategy()
        }
    }

    fun allow(strategyType: Int, key: String, limit: Int = 1): Boolean {
        val strategy = strategyFor(strategyType)
        // The result of `isLimited` is returned unchanged. For unknown types it is always true.
        return strategy.isLimited(key, limit)
    }

    fun recordKey(strategyType: Int, key: String) {
        val strategy = strategyFor(strategyType)
        strategy.isExceeded(key)
    }

    fun clearKey(strategyType: Int, key: String) {
        val strategy = strategyFor(strategyType)
        strategy.rollback(key)
    }
}

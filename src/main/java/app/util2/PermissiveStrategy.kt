package app.util2

import ratelimit.RateLimiter

class PermissiveStrategy : RateLimiter {
    /**
     * Never counts as exceeded, so recording a key has no effect.
     */
    override fun isExceeded(key: String): Boolean {
        // Always allow by default
        return false
    }

    /**
     * Returns true, which callers read as allowed.
     */
    override fun isLimited(key: String, limitCount: Int): Boolean {
        // Always allow by default
        return true
    }
}

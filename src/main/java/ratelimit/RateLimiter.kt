package ratelimit

/**
 * Per-key call counter; rollback is optional and reports false unless overridden.
 */
interface RateLimiter {
    /*撤销一次记录，默认不支持，返回false*/
    fun rollback(key: String): Boolean {return false}

    /*记录一次调用，永远返回true*/
    fun record(key: String): Boolean

    /*检测是否超限 true 表示超限制了*/
    fun isLimited(key: String, limitCount: Int): Boolean
}

package ratelimit

/**
 * The limiters' windows, counted from a window's stored start time.
 */
object TimeWindow {
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    fun isWithin24Hours(startTime: Long): Boolean = System.currentTimeMillis() - startTime < DAY_MILLIS
}

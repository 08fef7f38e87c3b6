package util

/** Small shared helpers of the report code. */
object CommonUtil {
    /** The time now, in epoch milliseconds. */
    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()
}

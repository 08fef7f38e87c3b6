/*
 * Gives the current wall-clock time in milliseconds since the epoch.
 */
package app.sysinfo

class TimeUtil {
    companion object {
        fun getTimeMillis(): Long = System.currentTimeMillis()
    }
}

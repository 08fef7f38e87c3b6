/*
 * Returns wall-clock milliseconds since the Unix epoch from System.currentTimeMillis.
 */
package app.device2

abstract class TimeUtil {

    companion object {
        fun getCurrentTimeMillis(): Long = System.currentTimeMillis()
    }

}

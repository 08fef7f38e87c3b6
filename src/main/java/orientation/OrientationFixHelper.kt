/*
 * Finds activities whose theme is translucent or floating, and clears their requested orientation
 * by writing to the activity's private ActivityInfo through reflection. Callers check
 * shouldFixOrientation first; fixOrientation reports false instead of throwing.
 */
package orientation

import android.app.Activity
import android.content.pm.ActivityInfo
import logging.Logger3

/**
 * Android 8.0 refuses a fixed orientation on a translucent or floating activity; such an
 * activity drops its requested orientation instead.
 */
object OrientationFixHelper {

    @JvmStatic
    fun shouldFixOrientation(activity: Activity): Boolean {
        val attrs = activity.obtainStyledAttributes(
            intArrayOf(android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating)
        )
        return try {
            // Indexes 0 and 1 follow the order of the attribute array above, and an attribute the
            // theme lacks reads as false.
            attrs.getBoolean(0, false) || attrs.getBoolean(1, false)
        } finally {
            attrs.recycle()
        }
    }

    @JvmStatic
    fun fixOrientation(activity: Activity): Boolean = try {
        val field = Activity::class.java.getDeclaredField("mActivityInfo")
        field.isAccessible = true
        (field.get(activity) as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        true
    } catch (e: Exception) {
        Logger3.warn("fixOrientation failed: $e")
        false
    }
}

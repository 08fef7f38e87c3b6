/*
 * Reads the default display's size in pixels through the window manager service and exposes its
 * width.
 */
package app.display

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object DisplayUtils {
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val manager = context.getSystemService(Context.WINDOW_SERVICE)
        val wm = manager as WindowManager
        val point = Point()
        // getSize fills the Point in place, with x as width and y as height.
        wm.defaultDisplay.getSize(point)
        return point
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return getScreenSize(context).x
    }
}

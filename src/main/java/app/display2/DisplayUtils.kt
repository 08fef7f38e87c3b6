/*
 * Converts dp to pixels and reads the size of the default display through the window service.
 */
package app.display2

import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager

object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        )
        // toInt truncates: at density 2.75, 3 dp gives 8.25 and returns 8.
        return px.toInt()
    }

    @JvmStatic
    fun getWindowSize(context: Context): Point {
        val size = Point()
        // The cast throws if the service is not a WindowManager; getSize fills the fresh Point in
        // place.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        defaultDisplay.getSize(size)
        return size
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val size = getWindowSize(context)
        return size.x
    }
}

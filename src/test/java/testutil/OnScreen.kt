package testutil

import android.view.View
import org.junit.Assert.assertTrue

/** The view is laid out, shown with a size, and lies inside the screen, as a user would see it. */
fun assertOnScreen(view: View) {
    idleMain()
    val at = IntArray(2).also { view.getLocationOnScreen(it) }
    val screen = view.resources.displayMetrics
    assertTrue("${view.width}x${view.height} at ${at[0]},${at[1]}", view.isShown && view.width > 0 && view.height > 0 &&
        at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= screen.widthPixels && at[1] + view.height <= screen.heightPixels)
}

package testutil

import android.content.ContextWrapper
import android.content.Intent
import org.robolectric.Shadows.shadowOf

/** The next screen started from the activity or application; routes pass ARouter's interceptors on a worker thread first (null after the tries, about 50 ms each). */
@JvmOverloads
fun nextStarted(from: ContextWrapper, tries: Int = 100): Intent? {
    repeat(tries) {
        idleMain()
        shadowOf(from).nextStartedActivity?.let { return it }
    }
    return null
}

/* Stand-in for EasyFloat's missing classes (com.github.princekin-f:EasyFloat, not on Maven Central): called members only. */
package floatutils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Tracks the resumed activity once an application is handed in. */
object LifecycleUtils {
    private var top: WeakReference<Activity>? = null
    private var registered = false

    fun register(application: Application) {
        if (registered) return
        registered = true
        // Only the resumed activity is tracked. EasyFloat's own lifecycle hook also shows and
        // hides floats by their show pattern as the app moves between foreground and background,
        // and this stub does none of that.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { top = WeakReference(activity) }
            override fun onActivityDestroyed(activity: Activity) { if (top?.get() === activity) top = null }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun getTopActivity(): Activity? = top?.get()
}

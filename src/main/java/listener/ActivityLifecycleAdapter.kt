/*
 * Gives the seven core Application.ActivityLifecycleCallbacks methods empty bodies, so a subclass
 * overrides only the events it needs. Because it is abstract, it must be subclassed before use.
 */
package listener

import android.app.Activity
import android.app.Application

abstract class ActivityLifecycleAdapter: Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: android.os.Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: android.os.Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}

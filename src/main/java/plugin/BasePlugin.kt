package plugin

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import lifecycle.ActivityHandler
import page.PageHost

/**
 * A main-screen plugin of the plugin manager that follows its page: onStart/onStop run with the
 * page activity's start and stop, from the time the plugin is made until onDestroy.
 */
open class BasePlugin(protected val pageHost: PageHost?) : ActivityHandler {

    private val pageObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) = this@BasePlugin.onStart()

        override fun onStop(owner: LifecycleOwner) = this@BasePlugin.onStop()
    }

    init {
        pageHost?.pageActivity?.lifecycle?.addObserver(pageObserver)
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun handleEvent(event: Any) {
    }

    override fun isSync(): Boolean = true

    override fun handleIntent(intent: Intent?) {
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onDestroy() {
        pageHost?.pageActivity?.lifecycle?.removeObserver(pageObserver)
    }
}

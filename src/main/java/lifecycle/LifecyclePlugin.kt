package lifecycle

import android.content.Intent
import page.PageHost

/**
 * A main-screen plugin bound to its page host: it runs on the caller's thread and gets each intent
 * that reaches the screen (the first one and later ones) through onIntentReceived.
 */
open class LifecyclePlugin(protected val pageContainer: PageHost) : ActivityHandler {

    override fun isSync(): Boolean = true

    override fun handleIntent(intent: Intent?) {
        if (intent != null) {
            onIntentReceived(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        handleIntent(intent)
    }

    open fun onIntentReceived(intent: Intent) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onDestroy() {
    }
}

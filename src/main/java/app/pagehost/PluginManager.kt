/*
 * Keeps an ordered list of ActivityHandler plugins and fans activity callbacks out to them, while
 * acting as a handler itself. For intents, new intents and destroy, synchronous plugins are called
 * at once. The rest are queued as idle handlers on the calling thread's message queue, so they run
 * later, once that queue is idle. Plugin exceptions are caught and dropped in onActivityResult,
 * onNewIntent, onDestroy and the queued handleIntent calls, so one failure does not stop the loop.
 */
package app.pagehost

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import lifecycle.ActivityHandler

class PluginManager : ActivityHandler {
    /**
     * List order is both dispatch order and findPlugin search order, and duplicates are kept.
     */
    private val plugins = ArrayList<ActivityHandler>()

    fun addPlugin(handler: ActivityHandler) {
        plugins.add(handler)
    }

    /**
     * Returns the first plugin that is an instance of clazz, subclasses included, or null; callers
     * cast the result.
     */
    fun findPlugin(clazz: Class<*>): Any? {
        for (plugin in plugins) {
            if (!clazz.isInstance(plugin)) continue
            return plugin
        }
        return null
    }

    /**
     * Gives a key release to the plugins that handle keys, in add order; true once one consumes it.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        for (plugin in plugins) {
            if (plugin is KeyEvent.Callback && event != null && plugin.onKeyUp(keyCode, event)) return true
        }
        return false
    }

    /**
     * Always true, so a manager added to another manager receives its calls directly rather than
     * through the idle queue.
     */
    override fun isSync(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (plugin in plugins) {
            try {
                plugin.onActivityResult(requestCode, resultCode, data)
            } catch (_: Throwable) {
            }
        }
    }

    override fun handleIntent(intent: Intent?) {
        for (plugin in plugins) {
            if (plugin.isSync()) {
                // trace tag, built but not used further
                val proxy = plugin::class.java.name
                "PluginAttachHelper#" + proxy
                plugin.handleIntent(intent)
                continue
            }
            // Looper.myQueue() requires a looper on the calling thread, and returning false
            // removes the idle handler after its single run.
            Looper.myQueue().addIdleHandler {
                try {
                    plugin.handleIntent(intent)
                } catch (_: Throwable) {
                }
                false
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        for (plugin in plugins) {
            if (plugin.isSync()) {
                try {
                    plugin.onNewIntent(intent)
                } catch (_: Throwable) {
                }
                continue
            }
            Looper.myQueue().addIdleHandler {
                try {
                    plugin.onNewIntent(intent)
                } catch (_: Throwable) {
                }
                false
            }
        }
    }

    override fun onDestroy() {
        for (plugin in plugins) {
            if (plugin.isSync()) {
                try {
                    plugin.onDestroy()
                } catch (_: Throwable) {
                }
                continue
            }
            Looper.myQueue().addIdleHandler {
                try {
                    plugin.onDestroy()
                } catch (_: Throwable) {
                }
                false
            }
        }
    }
}

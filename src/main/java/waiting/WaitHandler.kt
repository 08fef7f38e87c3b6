/*
 * Callback contract that receives a module, an optional proxy and the startup sort store.
 */
package waiting

import app.module.Module
import app.startup.StartupSortStore

interface WaitHandler {

    fun handle(module: Module<*>, proxy: Any?, store: StartupSortStore)
}

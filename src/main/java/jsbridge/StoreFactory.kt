package jsbridge

import java.util.concurrent.ConcurrentHashMap

/**
 * Makes the map behind ParamStore: kept in memory for the process, shared by the pages and bridge
 * calls on any thread.
 */
object StoreFactory {
    fun create(): MutableMap<String, String> = ConcurrentHashMap()
}

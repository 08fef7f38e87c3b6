/*
 * Stores callbacks per pager id under string references taken from one shared counter.
 * invokeFunction runs a callback and drops it unless it returned true, while unregisterPager
 * removes a pager's whole map at once.
 */
package component

import java.util.HashMap
import callback.ResultCallback

/**
 * 按页面保存回调函数，返回的引用 id 用于之后调用或注销
 */
internal object CallbackRegistry {
    private val functionsByPager = HashMap<String, HashMap<String, ResultCallback<Any?, Any?>>>()
    private var idCounter = 0

    fun register(pagerId: String, func: ResultCallback<Any?, Any?>): String {
        // The counter is shared across pagers, so the first three registrations anywhere get "0",
        // "1" and "2".
        val globalFunctionRef = (idCounter++).toString()
        val pagerFunctions = functionsByPager.getOrPut(pagerId) { HashMap() }
        pagerFunctions[globalFunctionRef] = func
        return globalFunctionRef
    }

    fun unregisterPager(pagerId: String) {
        functionsByPager.remove(pagerId)
    }

    fun unregister(pagerId: String, globalFunctionRef: String) {
        functionsByPager[pagerId]?.remove(globalFunctionRef)
    }

    /**
     * 回调返回 true 时保留注册，否则注销
     */
    fun invokeFunction(pagerId: String, funcRef: String, data: Any?) {
        val pagerFunctions = functionsByPager[pagerId] ?: return
        val f = pagerFunctions[funcRef]
        if (f?.invoke(data) != true) {
            unregister(pagerId, funcRef)
        }
    }
}

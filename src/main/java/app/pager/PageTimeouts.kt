package app.pager

import component.CallbackRegistry
import app.fensavio.ViewIdProvider
import pager.PagerManager

private val timeoutPagerIds = HashMap<String, String>()

public fun cancelTimeout(timeoutRef : String) {
    // The reference is looked up under the pager id it was requested for.
    val pagerId = timeoutPagerIds.remove(timeoutRef) ?: PagerManager.defaultPagerId()
    CallbackRegistry.unregister(pagerId, timeoutRef)
}

public fun requestForCurrentPager(timeout : Int, callback : () -> Unit) : String {
    return requestForPager(PagerManager.defaultPagerId(), timeout, callback)
}

public fun requestForPager(pagerId : String, timeout : Int = 0, callback : () -> Unit) : String {
    // the registered handler runs the callback and reports it as not consumed
    var id = ""
    id = CallbackRegistry.register(pagerId) {
        timeoutPagerIds.remove(id)
        callback.invoke()
        false
    }
    // The timeout is tied to the returned id, which cancelTimeout takes.
    PagerManager.bindTimeout(pagerId, timeout, id)
    timeoutPagerIds[id] = pagerId
    return id
}

public fun ViewIdProvider.requestForPage(timeout : Int = 0, callback : () -> Unit) : String {
    var pagerId = getViewId()
    // A view with an empty id falls back to the default pager.
    if(pagerId.isEmpty()) {
        pagerId = PagerManager.defaultPagerId()
    }
    return requestForPager(pagerId, timeout, callback)
}

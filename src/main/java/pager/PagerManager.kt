package pager

import android.os.Handler
import android.os.Looper
import base.PageBase
import base.PageData
import component.CallbackRegistry
import jsbridge.BaseBridge
import render.Renderer

/**
 * The page table (page name to page) and the running pagers by id: which one is current (the one
 * whose state a write belongs to), the renderer of each, and the timeouts a pager asked for (a timeout calls its registered callback
 * after the given milliseconds, unless the callback was cancelled first).
 */
object PagerManager {
    private val renderers = LinkedHashMap<String, Renderer>()
    private val pageRouters = HashMap<String, () -> PageBase>()
    private var currentPagerId = ""
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    val instance: PagerManager
        get() = this

    fun currentId(): String = currentPagerId

    fun setCurrentId(pagerId: String) {
        currentPagerId = pagerId
    }

    /** The current pager, else the first one created. */
    fun defaultPagerId(): String = currentPagerId.ifEmpty { renderers.keys.firstOrNull() ?: "" }

    fun register(pagerId: String, renderer: Renderer) {
        renderers[pagerId] = renderer
        ObserverRegistry.instance.create(pagerId)
        if (currentPagerId.isEmpty()) currentPagerId = pagerId
    }

    fun unregister(pagerId: String) {
        renderers.remove(pagerId)
        ObserverRegistry.instance.remove(pagerId)
        CallbackRegistry.unregisterPager(pagerId)
        if (currentPagerId == pagerId) currentPagerId = ""
    }

    /** The page table: the page the host opens under [pageName]. */
    fun registerPageRouter(pageName: String, creator: () -> PageBase) {
        pageRouters[pageName] = creator
    }

    /** Builds the page the table names for [pageName] and opens it under [pagerId]; null for a name not in the table. */
    fun createPager(pagerId: String, pageName: String, data: PageData, nativeModules: Map<String, BaseBridge>): PageBase? =
        pageRouters[pageName]?.invoke()?.also { it.create(pagerId, data, nativeModules) }

    fun findRenderer(pagerId: String): Renderer? = renderers[pagerId]

    fun bindTimeout(pagerId: String, timeout: Int, callbackRef: String) {
        mainHandler.postDelayed({ CallbackRegistry.invokeFunction(pagerId, callbackRef, null) }, timeout.toLong())
    }
}

/*
 * Keeps a bounded list of reusable web view slots, each bound to one data key, so a page can be
 * loaded ahead of time and handed out later. preload finds or makes a slot for the data, binds it
 * and attaches a page client. When that page finishes loading, the client calls markAvailable, and
 * only then will getAvailableWrapper in preload mode hand the slot out. recycleWrapper gives a
 * slot back, either keeping it pooled or removing it and telling the listener. The public methods
 * that read or change the slots are synchronized on the pool.
 */
package com.tencent.fennovex.plugin.perload

import android.content.Context
import android.view.View
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import com.tencent.smtt.sdk.WebView
import logging.Logger3
import view.cache.ViewCacheKey
import view.cache.ViewPool
import view.cache.ViewSlot
import app.webview.client.WebViewClientAdapter
import java.util.WeakHashMap

/**
 * viewClazz must have a constructor taking a Context and must produce an LctWebView, because
 * bindWrapper and recycleWrapper cast to it; capacity bounds the pooled list, but preload can
 * still hand out slots beyond it.
 */
class PreloadPool(private val viewClazz: Class<*>, private val capacity: Int) {

    /**
     * Pooled slots in insertion order; lookups take the first match, so with duplicate data the
     * earliest slot wins.
     */
    private val wrappers = mutableListOf<ViewSlot>()

    /**
     * Remembers the page client attached to each view so a rebind can detach it; weak keys let a
     * dropped view leave the map.
     */
    private val pageClients = WeakHashMap<LctWebView, PreloadWebViewClient>()

    /**
     * Selects between the readiness-based rule and the pending-based rule in the lookups below.
     */
    private var preloadMode: Boolean = true

    var listener: IObjectPoolService.CreateCallback? = null

    // Called with the pool, the reused wrapper and the new data when the pool is full
    var poolFullCallback: ((MutableList<ViewSlot>, ViewSlot?, Any) -> Unit)? = null

    private fun createWrapper(context: Context, data: Any): ViewSlot {
        var wrapper: ViewSlot? = null
        try {
            val view = viewClazz.getDeclaredConstructor(Context::class.java)
                .newInstance(ViewContext(context))
            wrapper = ViewSlot(view)
        } catch (e: Exception) {
            Logger3.error(e.toString())
        }
        // If the reflective construction fails, the error is only logged and the !! then throws a
        // NullPointerException, so callers never receive a null slot.
        return wrapper!!
    }

    private fun bindWrapper(
        wrapper: ViewSlot, data: Any, callback: ViewPool.BindCallback
    ): ViewSlot {
        // The client is attached after delivery, in place of the one an earlier bind attached,
        // and carries the same data, so onPageFinished marks exactly this data ready.
        callback.onBind(wrapper)
        wrapper.deliver(data)
        // Throws ClassCastException unless viewClazz builds an LctWebView.
        val view = wrapper.getView() as LctWebView
        pageClients.remove(view)?.let { view.removePageListener(it) }
        val client = PreloadWebViewClient(data, this)
        pageClients[view] = client
        view.addPageListener(client)
        return wrapper
    }

    private fun onStateChanged() {}

    @Synchronized
    fun getAvailableWrapper(context: Context, data: Any): ViewSlot? {
        var wrapper: ViewSlot? = null
        if (preloadMode) {
            // In preload mode the first slot with equal data, pending or not, is returned only
            // once its page has finished loading.
            wrapper = wrappers.firstOrNull { it.data == data } ?: return null
            if (!wrapper.isReady()) {
                Logger3.info("getAvailableWrapper: wrapper[${ViewCacheKey.build(wrapper)}] data[${data}] is not available")
                return null
            }
            // The first taker marks the slot pending; a second taker while it is still pending
            // marks it active, which recycleWrapper later undoes by clearing active instead of
            // freeing the slot.
            if (!wrapper.getPending()) {
                wrapper.setPending(true)
            } else {
                wrapper.setActive(true)
            }
            ViewPool.prepareView(context, wrapper)
            Logger3.info("getAvailableWrapper: wrapper[${ViewCacheKey.build(wrapper)}] data[${data}]")
            onStateChanged()
            return wrapper
        } else {
            // The other mode ignores readiness and only skips slots already pending.
            wrapper = wrappers.firstOrNull { it.data == data && !it.getPending() } ?: return null
            ViewPool.prepareView(context, wrapper)
            wrapper.setPending(true)
            Logger3.info("getAvailableWrapper: wrapper[${ViewCacheKey.build(wrapper)}] data[${data}]")
            onStateChanged()
            return wrapper
        }
    }

    @Synchronized
    fun hasAvailable(data: Any): Boolean {
        if (this.preloadMode) {
            val wrapper = wrappers.firstOrNull { it.data == data }
            Logger3.info("hasAvailable: wrapper[${ViewCacheKey.build(wrapper)}] data[${data}]")
            // In preload mode this is true for a matching slot even when it is not ready yet, so
            // getAvailableWrapper can still return null afterwards.
            return wrapper != null
        } else {
            val wrapper = wrappers.firstOrNull { it.data == data && !it.getPending() }
            Logger3.info("hasAvailable: wrapper[${ViewCacheKey.build(wrapper)}] data[${data}]")
            return wrapper != null
        }
    }

    @Synchronized
    fun markAvailable(data: Any?) {
        // Reached from PreloadWebViewClient.onPageFinished; a null argument would match the first
        // empty slot, and unknown data is only logged.
        val wrapper = wrappers.firstOrNull { it.data == data }
        wrapper?.setReady(true)
        Logger3.info("markAvailable: wrapper[${ViewCacheKey.build(wrapper)}] data[${data}]")
    }

    @Synchronized
    fun preload(context: Context, data: Any, callback: ViewPool.BindCallback) {
        Logger3.info("preload: data[${data}]")
        var wrapper: ViewSlot? = null
        if (wrappers.isNotEmpty()) {
            var emptyWrapper: ViewSlot? = null
            // Equal non-pending data stops the scan at once; otherwise the last non-pending empty
            // slot seen is kept as the fallback.
            for (item in wrappers) {
                if ((item.data == data) && !item.getPending()) {
                    Logger3.info("preload: find available wrapper: ${ViewCacheKey.build(item)}")
                    wrapper = item
                    break
                }
                if (item.data == null && !item.getPending()) {
                    Logger3.info("preload: find empty wrapper: ${ViewCacheKey.build(item)}")
                    emptyWrapper = item
                }
            }
            if (wrapper == null) {
                wrapper = emptyWrapper
            }
        } else {
            // With an empty pool a new slot is created and pooled here, so the fallbacks below are
            // skipped.
            Logger3.info("preload: available is empty, create new")
            wrapper = createWrapper(context, data)
            wrappers.add(wrapper)
        }

        if (wrapper == null) {
            // At capacity the first non-pending slot is taken over whatever its data, and
            // poolFullCallback is told; if every slot is pending it gets null. Example: with
            // capacity 2 and both slots pending for other pages, wrapper stays null.
            if (wrappers.size >= capacity) {
                wrapper = wrappers.firstOrNull { !it.getPending() }
                Logger3.info("preload: not find, pool is full, use first: ${ViewCacheKey.build(wrapper)}")
                poolFullCallback?.invoke(wrappers, wrapper, data)
            } else {
                wrapper = createWrapper(context, data)
                Logger3.info("preload: not find, create new: ${ViewCacheKey.build(wrapper)}")
                wrappers.add(wrapper)
            }
        }

        // A slot created here, when every pooled slot is pending, is bound but never added to
        // wrappers, so later lookups by data cannot find it.
        if (wrapper == null) {
            wrapper = createWrapper(context, data)
            Logger3.info("preload: not find available unused wrapper, create new, but not add: ${ViewCacheKey.build(wrapper)}")
        }

        bindWrapper(wrapper, data, callback)

        onStateChanged()
    }

    @Synchronized
    fun recycleWrapper(wrapper: ViewSlot) {
        val data = wrapper.data
        val availableWrapper = wrappers.firstOrNull { it.data == data }

        // A slot that was handed out twice only drops its active flag here and stays pending for
        // its first taker.
        if (this.preloadMode && availableWrapper != null && availableWrapper.isActive()) {
            availableWrapper.setActive(false)
            Logger3.info("recycleWrapper: find using, return")
            onStateChanged()
            return
        }

        wrapper.setPending(false)

        ViewPool.resetView(wrapper.getView() as View)
        Logger3.info("recycleWrapper: data.url= ${data}")
        val url = (wrapper.getView() as LctWebView).url
        Logger3.info("recycleWrapper: view.url= ${url}")

        val resetContent = !(url?.contains(data.toString()) ?: false)
        Logger3.info("recycleWrapper: resetContent= ${resetContent}")
        if (resetContent) {
            this.wrappers.remove(wrapper)
        }
        listener?.onCreated(wrapper.getView(), resetContent)

        Logger3.info("recycleWrapper: reload ${ViewCacheKey.build(wrapper)}")

        // Outside preload mode, a slot with the same data found in the pool means this one is
        // released; otherwise it is put back while the pool is under capacity.
        if (!this.preloadMode) {
            if (availableWrapper != null) {
                Logger3.info("recycleWrapper: find new, release current")
                this.wrappers.remove(wrapper)
                listener?.onCreated(wrapper.getView(), true)
            } else if (this.wrappers.size < this.capacity) {
                // 少于池子容量，可以重新复用原 wrapper
                this.wrappers.add(wrapper)
                Logger3.info("recycleWrapper: add back[${ViewCacheKey.build(wrapper)}]")
            } else {
                Logger3.info("recycleWrapper: pool full")
            }
        }

        onStateChanged()
    }

    @Synchronized
    fun removePreload(data: Any) {
        Logger3.info("removePreload: data[${data}]")
        // Pending slots survive; each removed slot is reported to the listener with the reset flag
        // set.
        this.wrappers.removeAll {
            val remove = it.data == data && !it.getPending()
            if (remove) {
                listener?.onCreated(it.getView(), true)
            }
            return@removeAll remove
        }
        onStateChanged()
    }

    companion object

    /**
     * Created on each bind and detached on the next bind of the same view; it carries the data
     * from that bind.
     */
    internal class PreloadWebViewClient(
        private val data: Any,
        private val pool: PreloadPool,
    ) : WebViewClientAdapter() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Logger3.info("doPreload# onPageCommitVisible: $data")
            pool.markAvailable(data)
        }
    }
}

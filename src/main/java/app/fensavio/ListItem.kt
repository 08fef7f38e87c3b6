package app.fensavio

import app.krevent.NodeAdapter
import base.PageBase
import base.PageHost
import pager.ObserverRegistry
import render.Renderer

/**
 * A node of a page's view tree: its attribute set (createState, the state a component reads) and
 * event set (createBaseState), its parent, and the pager it belongs to. Attribute blocks run under
 * the pager's observer, so they run again when an observable value they read changes.
 */
abstract class ListItem : ViewIdProvider {
    var pagerId: String = ""
        set(value) {
            field = value
            if (attrHolder.isInitialized()) getState().pagerId = value
        }
    private var parent: ListContainer? = null
    private val attrHolder = lazy { createState().also { it.pagerId = pagerId } }
    private val eventHolder = lazy { createBaseState() }

    open fun createNodeBuilder(): NodeBuilder = NodeBuilder()

    open fun createNodeAdapter(): NodeAdapter = NodeAdapter()

    open fun createState(): NodeBuilder = createNodeBuilder()

    open fun createBaseState(): NodeAdapter = createNodeAdapter()

    fun getState(): NodeBuilder = attrHolder.value

    fun getEvent(): NodeAdapter = eventHolder.value

    override fun getViewId(): String = pagerId

    override fun getRenderer(): Renderer? = ViewIdProvider.ViewIdHelper.defaultRenderer(this)

    /** The pager this node belongs to. */
    fun getPager(): PageBase = (getRenderer() as PageHost).page

    fun getOwner(): PageBase = getPager()

    fun getParentNode(): ListContainer? = parent

    fun getParentContainer(): ListContainer? = parent

    internal fun attachTo(parent: ListContainer?) {
        this.parent = parent
    }

    open fun getViewName(): String = "View"

    open fun shouldUseCustomLayout(): Boolean = false

    fun isCustomLayoutEnabled(): Boolean = false

    open fun onCreateView() {}

    open fun onStart() {}

    open fun onStop() {}

    open fun onReset() {}

    /** Sets the attributes now, and again whenever an observable value read here changes. */
    fun <A : NodeBuilder> bindAttr(init: A.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val a = getState() as A
        val observer = ObserverRegistry.instance.get(pagerId)
        if (observer == null) a.init() else observer.bind { a.init() }
    }

    /** Sets up the event handlers. */
    fun <E : NodeAdapter> bindEvent(init: E.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (getEvent() as E).init()
    }
}

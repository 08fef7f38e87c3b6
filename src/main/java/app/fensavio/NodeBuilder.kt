package app.fensavio

import render.Renderer

/**
 * The attribute set of a page node (and the base of page states): it belongs to one pager, whose
 * observer sees the reads and writes of its observable properties.
 */
open class NodeBuilder : ViewIdProvider {
    var pagerId: String = ""

    override fun getViewId(): String = pagerId

    override fun getRenderer(): Renderer? = ViewIdProvider.ViewIdHelper.defaultRenderer(this)
}

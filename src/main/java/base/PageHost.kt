package base

import render.RenderManager
import render.Renderer

/**
 * A running page as its views reach it through the pager list: the page, its screen facts, its
 * modules, and the blocks waiting for its first build to end.
 */
class PageHost(val page: PageBase, private val renderManager: RenderManager) : Renderer {
    private val readyBlocks = ArrayList<() -> Unit>()
    private var ready = false

    override fun getRenderManager(): RenderManager = renderManager

    override fun invokeOnReady(block: () -> Unit) {
        if (ready) block() else readyBlocks.add(block)
    }

    override fun find(moduleName: String): Any? = page.acquireModule(moduleName)

    internal fun markReady() {
        ready = true
        readyBlocks.toList().forEach { it() }
        readyBlocks.clear()
    }
}

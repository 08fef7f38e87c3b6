package nav

import app.fensavio.ListContainer
import pager.ObserverRegistry

/** The node of a vif block: it holds the block's views while the condition holds. */
class ConditionNode : ListContainer()

/**
 * Builds [init] into the page while [condition] holds; the condition is read under the pager's
 * observer, so the views come and go as the observable values it reads change.
 */
fun ListContainer.vif(condition: () -> Boolean, init: ListContainer.() -> Unit) {
    val node = ConditionNode()
    addChild(node) {}
    var shown: Boolean? = null
    val update = {
        val show = condition()
        if (show != shown) {
            shown = show
            node.removeAllChildren()
            if (show) node.init()
        }
    }
    val observer = ObserverRegistry.instance.get(pagerId)
    if (observer == null) update() else observer.bind(update)
}

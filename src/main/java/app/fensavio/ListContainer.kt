package app.fensavio

/**
 * A node that holds child nodes; a child added here joins this node's pager, is set up by its
 * init block and then builds its own view.
 */
abstract class ListContainer : ListItem() {
    private val children = ArrayList<ListItem>()

    fun getChildren(): List<ListItem> = children

    fun attr(init: NodeBuilder.() -> Unit) = bindAttr(init)

    fun event(init: app.krevent.NodeAdapter.() -> Unit) = bindEvent(init)

    fun <T : ListItem> addChild(child: T, init: T.() -> Unit) {
        child.pagerId = pagerId
        child.attachTo(this)
        children.add(child)
        child.init()
        child.onCreateView()
    }

    fun <T : ListItem> l1(child: T, init: T.() -> Unit) = addChild(child, init)

    fun removeChild(child: ListItem) {
        if (children.remove(child)) child.attachTo(null)
    }

    fun removeAllChildren() {
        children.toList().forEach { removeChild(it) }
    }
}

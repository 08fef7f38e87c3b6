package app.fensavio

import nav.ConditionNode

object NodeUtils {
    /** A condition node (vif) stands in the tree but draws nothing: its children belong to its parent. */
    @JvmStatic
    fun isTransparent(item: ListItem): Boolean = item is ConditionNode
}

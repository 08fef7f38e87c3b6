/*
 * Adds a ListContainer extension that builds a new ComponentNode and hands it, with the caller's
 * init block, to l1.
 */
package app.dsl

import app.fensavio.ListContainer

fun ListContainer.configureComponent(init: ComponentNode.() -> Unit) {
    l1(ComponentNode(), init)
}

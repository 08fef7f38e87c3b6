/*
 * Adds a ListContainer extension that builds a new ViewNode and hands it, with the caller's init
 * block, to l1.
 */
package app.dsl

import app.fensavio.ListContainer

fun ListContainer.configureView(init: ViewNode.() -> Unit) {
    l1(ViewNode(), init)
}

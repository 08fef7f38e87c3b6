package app.dsl

import app.fensavio.ListContainer
import app.callbacks.ResultCallback

/**
 * Every call builds a fresh ComponentNode, so no node is shared between separate calls.
 */
fun ListContainer.configureComponent(init: ResultCallback) {
    l1(ComponentNode(), init)
}

package app.dsl

import app.fensavio.ListContainer
import app.callbacks.ResultCallback

/**
 * Every call builds a fresh ViewNode, so no node is shared between separate calls.
 */
fun ListContainer.configureView(init: ResultCallback) {
    l1(ViewNode(), init)
}

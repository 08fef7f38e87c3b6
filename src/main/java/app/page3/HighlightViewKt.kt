package app.page3

import app.fensavio.a1_2

/** Adds a HighlightView child to this container. */
fun a1_2.highlightView(init: HighlightView.() -> Unit) {
    // Each call adds a new HighlightView instance.
    l1(HighlightView(), init)
}

/*
 * Adds a SliderViewImpl child to a ListContainer, configured by init.
 */
package app.slider

import app.fensavio.ListContainer

fun ListContainer.slider(init: SliderViewImpl.() -> Unit) {
    addChild(SliderViewImpl(), init)
}

package app.slider

import app.fensavio.ListItem

/** The slider view of a page: its attributes are a SliderView, its events a SliderEventView. */
class SliderViewImpl : ListItem() {
    override fun getViewName(): String = "KRSliderView"

    override fun createState(): SliderView = SliderView()

    override fun createBaseState(): SliderEventView = SliderEventView()

    fun attr(init: SliderView.() -> Unit) = bindAttr(init)

    fun event(init: SliderEventView.() -> Unit) = bindEvent(init)
}

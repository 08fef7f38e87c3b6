package app.dsl

import app.fensavio.ListContainer
import app.fensavio.ListItem
import app.fensavio.NodeBuilder
import app.krevent.NodeAdapter

/** A plain container view of a page. */
open class ViewNode : ListContainer() {
    override fun getViewName(): String = "KRView"
}

/** A text view of a page (its text, size and weight are attributes). */
open class TextView : ListItem() {
    override fun getViewName(): String = "KRRichTextView"

    fun attr(init: NodeBuilder.() -> Unit) = bindAttr(init)
}

/** An image view of a page (its src is an attribute). */
open class ImageView : ListItem() {
    override fun getViewName(): String = "KRImageView"

    fun attr(init: NodeBuilder.() -> Unit) = bindAttr(init)

    fun event(init: NodeAdapter.() -> Unit) = bindEvent(init)
}

fun ListContainer.View(init: ViewNode.() -> Unit) = addChild(ViewNode(), init)

fun ListContainer.Text(init: TextView.() -> Unit) = addChild(TextView(), init)

fun ListContainer.Image(init: ImageView.() -> Unit) = addChild(ImageView(), init)

/** A view composed of other views (a page part with its own build). */
open class ComponentNode : ListContainer() {
    /** Sets the text that the view shows (an input's content). */
    fun setText(text: String) = getState().text(text)
}

package app.fensavio

import base.PageData
import base.PageHost
import com.tencent.kuikly.core.base.Direction
import render.Renderer

/**
 * The attribute set of a page node (and the base of page states): it belongs to one pager, whose
 * observer sees the reads and writes of its observable properties, and keeps the style and
 * content values that the page's views set, by name, for the host to render.
 */
open class NodeBuilder : ViewIdProvider {
    var pagerId: String = ""
    private val attrs = LinkedHashMap<String, Any?>()

    override fun getViewId(): String = pagerId

    override fun getRenderer(): Renderer? = ViewIdProvider.ViewIdHelper.defaultRenderer(this)

    /** The page data of this node's pager (its screen size …). */
    val pagerData: PageData
        get() = (getRenderer() as PageHost).page.pageData()

    fun setAttr(key: String, value: Any?) {
        attrs[key] = value
    }

    fun getAttr(key: String): Any? = attrs[key]

    fun width(width: Float) = setAttr("width", width)

    fun height(height: Float) = setAttr("height", height)

    fun size(width: Float, height: Float) {
        width(width)
        height(height)
    }

    fun minHeight(height: Float) = setAttr("minHeight", height)

    fun padding(top: Float, left: Float, bottom: Float, right: Float) = setAttr("padding", listOf(top, left, bottom, right))

    fun paddingTop(top: Float) = setAttr("paddingTop", top)

    fun backgroundColor(color: Color) = setAttr("backgroundColor", color.toString())

    fun background(color: Color) = backgroundColor(color)

    fun backgroundLinearGradient(direction: Direction, vararg stops: ColorStop) =
        setAttr("backgroundImage", "linear-gradient(${direction.ordinal},${stops.joinToString(",")})")

    fun flexDirectionColumn() = setAttr("flexDirection", "column")

    fun alignItemsCenter() = setAttr("alignItems", "center")

    fun justifyContentCenter() = setAttr("justifyContent", "center")

    fun allCenter() {
        alignItemsCenter()
        justifyContentCenter()
    }

    // text and image content
    fun text(text: String) = setAttr("text", text)

    fun fontSize(size: Float) = setAttr("fontSize", size)

    fun fontWeightBold() = setAttr("fontWeight", "700")

    fun src(src: String) = setAttr("src", src)
}

/** The attribute set that the engine's own views (slider …) start from. */
typealias FensaVio = NodeBuilder

typealias Color2 = Color

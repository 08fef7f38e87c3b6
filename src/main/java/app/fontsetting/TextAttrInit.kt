/*
 * Attribute initializer: invoke forwards each NodeBuilder to applyAttrs, which reads pagerData for
 * the node's size.
 */
package app.fontsetting

import app.fensavio.NodeBuilder

/**
 * 属性初始化器
 * 按 pagerData 的尺寸设置宽高
 */
internal object TextAttrInit : (NodeBuilder) -> Unit {

    override fun invoke(param: NodeBuilder) {
        applyAttrs(param)
    }

    private fun applyAttrs(attr: NodeBuilder) {
        with(attr) {
            width(pagerData.pageViewWidth)
            height(pagerData.pageViewHeight)
        }
    }
}

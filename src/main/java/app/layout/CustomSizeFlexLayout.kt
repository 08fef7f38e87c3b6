package app.layout

import com.tencent.kuikly.core.layout.FlexLayout

/**
 * 使用 Jalderel 实现的 Flex 布局
 */
class CustomSizeFlexLayout: FlexLayout() {
    /**
     * 自定义大小，默认未设置（NaN）
     */
    var customSize: Float = Float.NaN
}

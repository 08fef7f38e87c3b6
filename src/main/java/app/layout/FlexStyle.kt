/*
 * Holds the style inputs of one flex node: margin, padding, inset, border widths, gaps, sizes, and
 * flex and alignment settings. Float.NaN marks a size, border or gap as unset, and flexGrow starts
 * at 0. Width, height, minimum sizes, layoutDirection and alignItems have private setters, so only
 * this class can change them.
 */
package app.layout

import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.layout.FlexJustifyContent
import com.tencent.kuikly.core.layout.FlexLayoutDirection
import com.tencent.kuikly.core.layout.FlexPositionType
import com.tencent.kuikly.core.layout.FlexWrap
import com.tencent.kuikly.core.layout.StyleSpace

/**
 * Flex 布局样式
 */
class FlexStyle {
    val margin: StyleSpace = StyleSpace()

    val padding: StyleSpace = StyleSpace()

    val inset: StyleSpace = StyleSpace()

    /**
     * Holds four border values, all NaN until they are assigned.
     */
    val borderWidth: FloatArray = FloatArray(4).apply { fill(Float.NaN) }

    /**
     * Holds two gap values, both NaN until they are assigned.
     */
    val gap: FloatArray = FloatArray(2).apply { fill(Float.NaN) }

    var width: Float = Float.NaN
        private set

    var height: Float = Float.NaN
        private set

    var minWidth: Float = Float.NaN
        private set

    var minHeight: Float = Float.NaN
        private set

    var flexGrow: Float = 0.0f

    var layoutDirection: FlexLayoutDirection = FlexLayoutDirection.INHERIT
        private set

    var flexDirection: FlexDirection = FlexDirection.COLUMN

    var justifyContent: FlexJustifyContent = FlexJustifyContent.FLEX_START

    var alignItems: FlexAlign = FlexAlign.FLEX_START
        private set

    var alignContent: FlexAlign = FlexAlign.AUTO

    var alignSelf: FlexAlign = FlexAlign.STRETCH

    var positionType: FlexPositionType = FlexPositionType.RELATIVE

    var flexWrap: FlexWrap = FlexWrap.NOWRAP
}

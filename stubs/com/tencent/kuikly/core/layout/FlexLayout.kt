// Stand-in for the Kuikly UI engine's flex layout node and its style values (the maker's SDK), as
// far as app.layout uses them: the node type that app.layout.CustomSizeFlexLayout extends, the
// enum values that app.layout.FlexStyle starts from, and the four-sided spacing. The engine's
// layout pass is not rebuilt.
package com.tencent.kuikly.core.layout

open class FlexLayout

/** Four sides (start, top, end, bottom); NaN means unset. */
class StyleSpace {
    val values: FloatArray = FloatArray(4).apply { fill(Float.NaN) }
}

enum class FlexLayoutDirection { INHERIT }

enum class FlexDirection { COLUMN }

enum class FlexJustifyContent { FLEX_START }

enum class FlexAlign { AUTO, FLEX_START, STRETCH }

enum class FlexPositionType { RELATIVE }

enum class FlexWrap { NOWRAP }

package origin

/**
 * Where a what's-new entry's marker comes from, which also decides how it is drawn (IUIData.type).
 * Default (0) is the type that a cleared entry reports (IUIData.defaultOriginType).
 */
object OriginType {
    const val Default = 0
    private const val RED_POINT = 1
    private const val ICON = 2
    private const val HIGHLIGHT = 3

    fun initialType() = Default
    fun redPointType() = RED_POINT
    fun iconType() = ICON
    fun highlightType() = HIGHLIGHT
}

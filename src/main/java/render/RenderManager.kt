package render

/**
 * Screen facts of a running page, as the host handed them in (dp).
 */
class RenderManager(private val safeAreaTop: Float = 0f, val pageViewWidth: Float = 0f, val pageViewHeight: Float = 0f) {
    fun safeAreaTop(): Float = safeAreaTop
}

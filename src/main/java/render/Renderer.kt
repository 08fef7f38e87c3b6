package render

/**
 * A running page as its views and modules see it: its render manager (screen facts such as the
 * safe area), the native modules it was given, and the hook run once its first layout is done.
 */
interface Renderer {
    fun getRenderManager(): RenderManager

    fun invokeOnReady(block: () -> Unit)

    /** The native module registered under [moduleName], or null. */
    fun find(moduleName: String): Any?
}

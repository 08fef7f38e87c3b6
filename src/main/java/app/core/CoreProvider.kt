package app.core

/**
 * A page-load report of the Aegis client (page view, performance …): it sends its log through the
 * core it was given (CoreHolder.initCore) when asked, and drops what it registered on release.
 */
interface CoreProvider {
    fun report()

    fun release()
}

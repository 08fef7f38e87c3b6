package app.route2

/**
 * One step of the URL routing pipeline (routing.RouteChain). A processor that matches the route
 * context returns what happens next: continue, redirect, stop or defer.
 */
interface RouteProcessor {
    val name: String

    fun matches(context: RouteContext): Boolean

    fun process(context: RouteContext): RouteAction
}

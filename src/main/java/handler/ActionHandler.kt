package handler

import webpage.UrlPageRequest

/**
 * What a link resolves to (ISrouterService.parse / resolveAction, made by the NavigatorFactory
 * mappings): `run` opens it from the holder it was made with, `handle` opens it for a page request
 * (RouteNavigator); an action without its own request handling just runs.
 */
interface ActionHandler {
    fun run(): Any?

    fun handle(request: UrlPageRequest): Any? = run()
}

package action

import webpage.UrlPageRequest

/**
 * What a link resolves to (ISrouterService.parse/resolveAction): run() performs it; runV2 performs
 * it for a page request, and handlers that need the request's activity or callback override it.
 */
interface ActionHandler {
    fun run(): Any?

    fun runV2(request: UrlPageRequest): Any? = run()
}

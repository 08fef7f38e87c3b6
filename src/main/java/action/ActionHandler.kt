package action

import webpage.UrlPageRequest

/**
 * What a navigator factory answers for a link: running it opens the page or does the link's
 * action. run() returns what the action produced (for most, whether it handled the link).
 */
interface ActionHandler {
    fun run(): Any?

    /** Runs the link for a page request (its activity and callback); by default as run(). */
    fun runV2(request: UrlPageRequest): Any? = run()

    fun handle(request: UrlPageRequest): Any? = runV2(request)
}

package routeaction

import handler.ActionHandler

/**
 * The answer of ISrouterService.parse when no mapping takes the link: opens nothing.
 */
class EmptyNavResult : ActionHandler {
    override fun run(): Any? = null
}

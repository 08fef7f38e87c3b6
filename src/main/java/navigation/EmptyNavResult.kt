package navigation

import action.ActionHandler

/** The router's answer when no navigator factory takes a link: running it does nothing. */
class EmptyNavResult : ActionHandler {
    override fun run(): Any? = false
}

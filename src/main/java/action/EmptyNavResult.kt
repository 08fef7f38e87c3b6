package action

/** The result of a link that no registered factory handles: running it does nothing. */
class EmptyNavResult : ActionHandler {
    override fun run(): Any? = null
}

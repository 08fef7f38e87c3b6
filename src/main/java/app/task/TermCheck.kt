package app.task

/** The start task that holds the app until the user has agreed to the terms. */
interface TermCheck {
    fun start()

    fun isTermConfirmed(): Boolean
}

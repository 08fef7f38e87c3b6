package app.logconfig


/**
 * Adapts an () -> Unit so it can be passed wherever a Runnable is expected.
 */
class ActionTask(private val action: () -> Unit) : Runnable {
    override fun run() = action.invoke()
}

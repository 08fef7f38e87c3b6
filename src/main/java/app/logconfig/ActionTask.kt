package app.logconfig

import action.Action2

/**
 * Adapts an Action2 so it can be passed wherever a Runnable is expected.
 */
class ActionTask(private val action: Action2) : Runnable {
    override fun run() = action.invoke()
}

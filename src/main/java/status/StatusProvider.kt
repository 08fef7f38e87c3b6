/*
 * Reports AppState.ACTIVE while the StateManager instance is active, and null otherwise.
 */
package status

import manager.StateManager
import state.AppState

object StatusProvider {

    val currentState: AppState?
        get() {
            return if (StateManager.getInstance().isActive()) AppState.ACTIVE
            else null
        }
}

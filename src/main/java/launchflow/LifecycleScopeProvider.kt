package launchflow

import androidx.lifecycle.LifecycleCoroutineScope

/**
 * The screen that runs the launch actions (splashaction.Action): it gives the scope the action
 * loop runs in, and takes the call once every action has finished.
 */
interface LifecycleScopeProvider {
    fun lifecycleScope(): LifecycleCoroutineScope

    fun doAllFinishJob()
}

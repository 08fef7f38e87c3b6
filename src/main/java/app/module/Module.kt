/*
 * Contract for a component that builds a T from a Context, lists its dependencies by class or
 * name, and is notified as each dependency completes.
 */
package app.module

import android.content.Context
import threading.ExecutorProvider
import waiting.ThreadWaiter

interface Module<T> : ThreadWaiter, ExecutorProvider {
    fun create(context: Context): T
    fun registerDispatcher(waiter: ThreadWaiter)
    fun manualDispatch(): Boolean
    fun dependencies(): List<Class<out Module<*>>>
    fun dependenciesByName(): List<String>
    fun getDependenciesCount(): Int
    fun onDependenciesCompleted(dependency: Module<*>, result: Any?)
}

// Stand-in for the android-startup library (io.github.idisfkj:android-startup, not on Maven
// Central): the results of finished tasks, under the member names the app calls.
package com.rousetime.android_startup.manager

import java.util.concurrent.ConcurrentHashMap

class StartupCacheManager private constructor() {
    private val results = ConcurrentHashMap<Class<*>, Any>()

    fun hadInitialized(cls: Class<*>) = results.containsKey(cls)

    fun saveResult(cls: Class<*>, result: Any?) {
        results[cls] = result ?: Unit
    }

    /** Forgets a task's result, so that the task runs again. */
    fun e(cls: Class<*>) {
        results.remove(cls)
    }

    companion object d {
        private val instance = StartupCacheManager()
        fun a() = instance
    }
}

// Stand-in for the android-startup library (io.github.idisfkj:android-startup, not on Maven
// Central): only the members the app calls.
package com.rousetime.android_startup

abstract class AndroidStartup<T> : Startup<T> {
    override fun callCreateOnMainThread(): Boolean = false
    override fun waitOnMainThread(): Boolean = false
    override fun dependencies(): List<Class<out Startup<*>>>? = null
}

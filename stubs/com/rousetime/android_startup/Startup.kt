// Stand-in for the android-startup library (io.github.idisfkj:android-startup, not on Maven
// Central): only the members the app calls.
package com.rousetime.android_startup

import android.content.Context

/** One startup task: what it makes, on which thread, and which tasks must finish first. */
interface Startup<T> {
    fun create(context: Context): T?
    fun callCreateOnMainThread(): Boolean
    fun waitOnMainThread(): Boolean
    fun dependencies(): List<Class<out Startup<*>>>?
}

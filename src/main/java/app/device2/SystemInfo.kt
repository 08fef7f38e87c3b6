/*
 * Supplies the OS release string and version lookups that cast an untyped context to Context, so
 * any other argument throws ClassCastException.
 */
package app.device2

import android.content.Context
import android.os.Build

object SystemInfo {
    fun getOsVersion(): String = Build.VERSION.RELEASE
    fun getVersionCode(context: Any): Int = AppVersion.getVersionCode(context as Context)
    fun getVersionName(context: Any): String? = AppVersion.getVersionName(context as Context)
}

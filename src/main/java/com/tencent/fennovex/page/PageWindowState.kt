/*
 * Holds a page window's observable state as MutableStateFlow fields, each also exposed through a
 * getter that returns the same flow object, so writes through either are seen by every collector.
 */
package com.tencent.fennovex.page

import android.content.pm.ActivityInfo
import kotlinx.coroutines.flow.MutableStateFlow

class PageWindowState {

    enum class StatusBarTextColor {
        LIGHT,DARK,AUTO
    }

    val loading = MutableStateFlow(false)

    val orientation = MutableStateFlow( "portrait")

    /**
     * Starts as SCREEN_ORIENTATION_UNSPECIFIED, which leaves the orientation to the system until
     * another value is set.
     */
    val requestedOrientation = MutableStateFlow(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

    val statusBarTextColor = MutableStateFlow(StatusBarTextColor.AUTO)

    val extra = MutableStateFlow<Any?>( null)

    val visible = MutableStateFlow( true)

    fun getVisibleState() = visible

    fun getExtraState() = extra

    fun getStatusBarTextColorState() = statusBarTextColor

    fun getLoadingState() = loading

    fun getOrientationState() = orientation

    fun getRequestedOrientationState() = requestedOrientation
}

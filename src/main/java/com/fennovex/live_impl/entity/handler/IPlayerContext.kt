/*
 * Declares the control surface of a single player instance, covering its view, playback, volume
 * and mute, stream url and play type, and entering or leaving full screen on an activity.
 */
package com.fennovex.live_impl.entity.handler

import android.app.Activity
import android.view.View
import androidx.annotation.Keep

interface IPlayerContext {
    fun getView(): View?

    fun play()

    fun pause()

    fun stop()

    fun isPlaying(): Boolean

    fun setVolume(volume: Float)

    fun isMuted(): Boolean

    fun setMuted(muted: Boolean)

    fun setPlayType(type:String);

    fun setUrl(url: String)

    fun requestFullScreen(activity: Activity?,params:FullScreenParams)

    fun exitFullScreen(activity: Activity?)

    @Keep
    data class FullScreenParams(var direction: Int)

    @Keep
    data class LiveInfoParams(val playType: String, val cover: String, val title: String, val desc: String)
}

package com.tencent.fennovex.media.audio_player.api

import com.alibaba.android.arouter.facade.template.IProvider
import app.audio.BackgroundAudioConfig
import media.playback.AudioPlaybackState
import media.playback.PlaybackListener

/**
 * Exposed as an ARouter IProvider so the player is reached through the router. Playback is read
 * through getPlaybackState, getCurrentAudioConfig and the two flags, and changes are observed through
 * addListener/removeListener.
 */
interface IAudioService : IProvider {
    fun getPlaybackState(): AudioPlaybackState
    fun getCurrentAudioConfig(): BackgroundAudioConfig?

    fun isPlaying(): Boolean
    fun isSubAudioActive(): Boolean

    fun notifySubAudioActive(active: Boolean)

    fun initPlayback()

    fun playBackgroundAudio(config: BackgroundAudioConfig)

    fun pauseBackgroundAudio()

    fun resumeBackgroundAudio()

    fun stopBackgroundAudio()

    fun hasActiveAudio(): Boolean

    fun updatePlayBackRate(rate: Double)

    fun setBackgroundAudioProperty(config: BackgroundAudioConfig)

    fun seekBackgroundAudio(position: Double)

    fun forward(seconds: Double)

    fun rewind(seconds: Double)

    fun addListener(listener: PlaybackListener)

    fun removeListener(listener: PlaybackListener)
}

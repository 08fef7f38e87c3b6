package media.playback

/**
 * Listener of the background-audio player (IAudioService.addListener): state changes with the
 * current progress, the end of a track and playback errors.
 */
interface PlaybackListener {
    fun onStateChanged(state: AudioPlaybackState) {}
    fun onEnded() {}
    fun onError(errMsg: String) {}
}

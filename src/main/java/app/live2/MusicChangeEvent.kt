package app.live2

/**
 * 播放状态改变事件: whether any player is playing now. PlayerRegistry starts the playback
 * notification service when it is true and stops it when it is false.
 */
class MusicChangeEvent(private val playing: Boolean) {
    fun isPlaying(): Boolean = playing
}

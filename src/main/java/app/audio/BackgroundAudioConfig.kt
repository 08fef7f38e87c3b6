/*
 * Mutable holder for one background audio track's metadata and playback state. resume, pause and
 * stop change the paused and stopped flags together, and updateProgress stores position and
 * buffered values as reported.
 */
package app.audio

data class BackgroundAudioConfig(
    var src: String = "",                    // 音频地址
    var playbackSrc: String = "",            // 实际播放路径
    var startTime: Double = 0.0,
    var title: String = "",
    var epname: String = "",
    var singer: String = "",
    var coverImgUrl: String = "",
    var webUrl: String = "",                 // 外链网址
    var protocol: String = "http",
    var referrerPolicy: String = "origin",
    var referrerPath: String = "",
    var playbackRate: Double = 1.0,
    var audioType: String = "audio",
    var duration: Double = 0.0,
    var currentTime: Double = 0.0,
    var paused: Boolean = true,
    var buffered: Double = 0.0,
    var stopped: Boolean = true,
    var targetUrl: String = "",              // 资源访问路径
) {
    /**
     * A src that is blank or only whitespace counts as no source, so the default config returns
     * false.
     */
    fun hasSrc(): Boolean = src.isNotBlank()

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        stopped = false
    }

    /**
     * Unlike pause, this also sets stopped and rewinds currentTime to 0.0, leaving buffered
     * unchanged.
     */
    fun stop() {
        paused = true
        stopped = true
        currentTime = 0.0
    }

    fun updateProgress(currentTime: Double, buffered: Double) {
        this.currentTime = currentTime
        this.buffered = buffered
    }

    companion object {
        fun defaultConfig() = BackgroundAudioConfig()
    }
}

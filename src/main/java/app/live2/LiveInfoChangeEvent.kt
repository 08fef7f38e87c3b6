/*
 * Event carrying a live room's parameter string and play state, equal by value on both fields.
 */
package app.live2

/**
 * 直播间信息改变事件
 */
class LiveInfoChangeEvent(val liveParams: String, val isPlaying: Boolean = true) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveInfoChangeEvent) return false

        if (liveParams != other.liveParams) return false
        if (isPlaying != other.isPlaying) return false

        return true
    }

    override fun hashCode(): Int {
        var result = liveParams.hashCode()
        // With Java's Boolean hash of 1231 for true, a playing event hashes to 31 times the
        // string's hash plus 1231.
        result = 31 * result + isPlaying.hashCode()
        return result
    }


    override fun toString(): String =
        "LiveInfoChangeEvent(liveParams=$liveParams, isPlaying=$isPlaying)"
}

/*
 * Contract for a media player that a caller drives with play, pause and stop, and queries for its
 * state, views and source URL.
 */
package app.navigation2

import android.os.Bundle
import android.view.View

interface Player {
    fun play()

    fun pause()

    fun stop()

    fun isPlaying(): Boolean

    fun isAttached(): Boolean

    /**
     * Either view may be null, so callers must handle a player that has no cover or video view.
     */
    val coverView: View?

    val videoView: View?

    val url: String

    suspend fun invokeOption(): Any

    fun setMuted(muted: Boolean)

    fun setLooping(looping: Boolean)

    fun restoreState(extra: Bundle)
}

package app.loading

import android.os.SystemClock

/** When the current download's progress was first seen, and what it had reached then. */
private var startTime = 0L
private var startLoaded = -1
/** The progress reached at the latest report. */
private var lastLoaded = -1

/**
 * Seconds still to wait for a download at loaded of total, from the speed seen since its first
 * progress report; 0 once it is done. Progress that goes back starts a new download.
 */
fun estimateSeconds(loaded: Int, total: Int): Int {
    val previous = lastLoaded
    lastLoaded = loaded
    if (total <= 0 || loaded >= total) return 0
    val now = SystemClock.elapsedRealtime()
    if (startLoaded < 0 || loaded < previous) {
        startTime = now
        startLoaded = loaded
    }
    val done = loaded - startLoaded
    val elapsed = now - startTime
    if (done <= 0 || elapsed <= 0) return 1
    return Math.ceil((total - loaded).toDouble() * elapsed / done / 1000).toInt().coerceAtLeast(1)
}

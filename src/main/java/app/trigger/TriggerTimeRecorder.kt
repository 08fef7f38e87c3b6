/*
 * Stores the times of recent triggers in user storage as one string of millisecond values joined
 * by '#', and keeps at most the last three. `isTriggerAllowed` counts how many of those times fall
 * inside a window of days and compares the count with a limit. `recordTrigger` appends a time and
 * also saves that day as yyyyMMdd in global storage.
 */
package app.trigger

import storage.Storage
import app.utils.SystemUtils

class TriggerTimeRecorder {

    companion object {}

    private fun readTriggerTimes(): List<Long> {
        val times = Storage.user().getString("LCT_TRIGGER_TIME_ARRAY").split("#")
        val localTimes = mutableListOf<Long>()
        times.forEach {
            // Splitting an empty string gives [""], and that empty piece maps to 0L. A time of 0
            // is far in the past, so it never counts as inside the window. A non-numeric piece
            // makes `toLong` throw.
            localTimes.add(if (it == "") {
                0L
            } else {
                it.toLong()
            })
        }
        return localTimes
    }

    fun isTriggerAllowed(maxRecordSize: Int, durationDays: Int): Boolean {
        var allowed = 0
        val currentTime = System.currentTimeMillis()
        // The day count is multiplied as an Int and then widened by the 1000L factor. For example,
        // 7 days gives 604800 seconds, which becomes 604,800,000 ms.
        val duration = durationDays * 24 * 3600 * 1000L
        val times = readTriggerTimes()
        times.forEach {
            val gap = currentTime - it
            if (gap < duration) {
                allowed++
            }
        }
        // For example, with a limit of 3 and three stored times inside the window, `allowed` is 3
        // and the result is false.
        return allowed < maxRecordSize
    }

    fun recordTrigger(currentTime: Long) {
        val time = SystemUtils.timeFormat("yyyyMMdd", currentTime)
        Storage.global().putString("LCT_TRIGGER_PUSHGUIDE_INHALFYEAR", time)

        val times = Storage.user().getString("LCT_TRIGGER_TIME_ARRAY")
        if (times.isNullOrEmpty()) {
            Storage.user().putString("LCT_TRIGGER_TIME_ARRAY", currentTime.toString())
        } else {
            val splitTimes = times.split("#")
            val localTimes = splitTimes.toMutableList()
            localTimes.add(currentTime.toString())
            val size = localTimes.size
            // This drops the oldest entries from the front so that only the newest three remain.
            // Four entries lead to exactly one removal at index 0.
            if (size > 3) {
                for (i in 0 until size - 3) {
                    localTimes.removeAt(0)
                }
            }
            Storage.user().putString("LCT_TRIGGER_TIME_ARRAY", localTimes.joinToString("#"))
        }
    }
}

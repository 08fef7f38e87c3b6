/*
 * Records a named task's start time and thread flags; endTime is mutable and stays 0 until set.
 */
package app.startup

data class CostTimesModel(
    val name: String,
    val callOnMainThread: Boolean,
    val waitOnMainThread: Boolean,
    val startTime: Long,
    var endTime: Long = 0
)

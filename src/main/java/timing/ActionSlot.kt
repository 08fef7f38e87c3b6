/*
 * Holds an action with a fixed start time and an adjustable end time.
 */
package timing


class ActionSlot(
    val action: () -> Boolean,
    val startTime: Long,
    var endTime: Long
)

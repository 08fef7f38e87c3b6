package timing

import action.Action2

/**
 * endTime is mutable while action and startTime are fixed, so a slot's end can change after
 * creation.
 */
class ActionSlot(
    val action: Action2,
    val startTime: Long,
    var endTime: Long
)

package messagemodel

/**
 * Unread state of a message group, posted on the EventBus after each message-centre request; the
 * tab bar shows it on the tab of that group.
 */
class BeatResult(val groupId: String, val unreadNum: Int, val unreadType: Int) {
    /** The text on the red point: the unread count, none when there is nothing unread. */
    val content: String
        get() = if (unreadNum > 0) unreadNum.toString() else ""
}

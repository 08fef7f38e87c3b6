package action

/** A tap handler carried by a UI item (the custom camera's tabs). */
fun interface ClickAction {
    fun invoke()
}

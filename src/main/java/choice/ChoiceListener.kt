package choice

/** The user's answer on a two-button dialog (the terms dialog). */
interface ChoiceListener {
    fun confirm()

    fun cancel()
}

package app.resources2

/**
 * The answer of an ID-card input dialog: the entered number with the check's result, or a cancel.
 */
interface ResultCallback {
    fun onPasswordComplete(pwd: String, result: Pair<*, *>)

    fun cancel()
}

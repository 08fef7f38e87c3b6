package listener

/** The result of a session renewal: 0 renewed (or still valid), otherwise the fail code. */
fun interface RenewalListener {
    fun onResult(result: Int)
}

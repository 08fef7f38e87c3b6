package smssend

/**
 * The answer to a request for a new SMS code: 0 when it was sent.
 */
interface SendListener {
    fun onSendResult(result: Int)
}

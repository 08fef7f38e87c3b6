package callback

/** A one-string result: a share's outcome, an entered password's hash, a picked value. */
interface ShareCallback {
    fun onResult(result: String)
}

package share

/** Result of a share panel or of a one-step input: the result text. */
interface ShareCallback {
    fun onResult(result: String)
}

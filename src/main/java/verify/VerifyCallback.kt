package verify

/** The outcome of an identity check (gesture, fingerprint or password): 0 when it passed. */
interface VerifyCallback {
    fun onResult(resultCode: Int)
}

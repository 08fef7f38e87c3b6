package recognition

/**
 * The prompt shown while a biometric check runs (face loading or fingerprint dialog).
 */
interface Recognizer {
    fun start()

    suspend fun finish(success: Boolean)

    fun onError(error: String)
}

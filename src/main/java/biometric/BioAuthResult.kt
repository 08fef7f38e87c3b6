package biometric

/**
 * What the biometric guide dialog hands back: cancelled, or the option picked (1 retry, 2 switch).
 */
sealed class BioAuthResult {
    data object Cancel : BioAuthResult()

    data class Failure(val code: Int) : BioAuthResult()
}

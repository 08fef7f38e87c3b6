package bioauth

/**
 * The choice made in the biometric guide dialog: 1 retry, 2 switch, 3 cancel.
 */
interface BioAuthListener {
    fun onResult(option: Int)
}

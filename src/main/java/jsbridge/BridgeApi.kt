package jsbridge

/**
 * The back end that the page bridges (web, Hippy, Kuikly) forward their calls to.
 */
interface BridgeApi {
    companion object {
        val cancelCode: Int get() = ErrorCodeSource.cancelCode()
    }
}

package jsbridge

/** The reply channel of a bridge call: receives the reply map. */
typealias ResultCallback = (Any?) -> Unit

package errors

/** Fails for a mode the page framework does not handle. */
fun notImplemented(mode: Any?): Nothing = throw NotImplementedError("not implemented: $mode")

package reactive

internal abstract class ReactiveNoopHandler {
    companion object {
        internal val NO_OP: ReactiveNoopHandler = object : ReactiveNoopHandler() {}
    }
}

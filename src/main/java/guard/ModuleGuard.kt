package guard

/** Guards a module lookup: a module that was never loaded is an error. */
object ModuleGuard {
    @JvmStatic
    fun check(module: Any?) {
        checkNotNull(module) { "language module not loaded" }
    }
}

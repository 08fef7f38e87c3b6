package platform

/**
 * Whether the KMM layer's modules run; KBusinessEntry.disable stops them and enable starts them
 * again.
 */
object ModuleSwitch {
    @Volatile
    var isRunning: Boolean = true
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }
}

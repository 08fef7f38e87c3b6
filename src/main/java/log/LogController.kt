package log

/**
 * Switches the console (Android log) output of Logger3 on or off; the printer gets every line.
 */
object LogController {
    @Volatile
    private var enabled = true

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}

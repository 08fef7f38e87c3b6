package plugin

/**
 * A host plugin (ReceiverPlugin, ScreenshotPlugin, AutoStartPlugin): a named part that the host
 * starts once (`init`) and stops (`release`, or `unregister` for receivers).
 */
interface Plugin {
    fun getName(): String

    fun init()

    fun start() = init()

    fun release() {}

    fun unregister() {}

    companion object {
        fun start(plugin: Plugin) = plugin.init()
    }
}

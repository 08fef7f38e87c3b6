/*
 * Process-wide mutable settings: mode 0, empty version, desktop platform and an empty extras map.
 */
package app.attrs2

object AppState {
    var appMode: Int = 0
    @JvmStatic
    var version: String = ""
    var platform: String = "desktop"
    val extras: MutableMap<String, Any?> = mutableMapOf()
}

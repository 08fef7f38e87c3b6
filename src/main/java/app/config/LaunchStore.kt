/*
 * Keeps the from, launch mode and stat data values in an in-memory map keyed by fixed strings.
 * Nothing is persisted, so the values reset when the process restarts.
 */
package app.config

object LaunchStore {
    private val cache: MutableMap<String, String> = mutableMapOf()

    @JvmStatic
    fun getFrom(failValue: String = ChannelIds.getLctChannel()): String {
        return getStored("ffrom", failValue)
    }

    /**
     * Returns "other" until setLaunchMode is called.
     */
    @JvmStatic
    fun getLaunchMode(): String {
        return getStored("launchMode", "other")
    }

    @JvmStatic
    fun getStatData(failValue: String = ""): String {
        return getStored("stat_data", failValue)
    }

    /**
     * A missing key yields failValue, but a stored empty string is returned as is. Values are
     * non-null Strings, so the lookup after containsKey yields a string.
     */
    private fun getStored(key: String, failValue: String): String {
        return if (cache.containsKey(key)) cache[key]!! else failValue
    }

    @JvmStatic
    fun setLaunchMode(mode: String) {
        store("launchMode", mode)
    }

    private fun store(key: String, value: String) {
        cache[key] = value
    }

    @JvmStatic
    fun setFrom(ffrom: String) {
        store("ffrom", ffrom)
    }

    @JvmStatic
    fun setStatData(ffrom: String) {
        store("stat_data", ffrom)
    }
}

/*
 * Keeps launch parameters in an in-memory map keyed by fixed strings, so a value lasts only as
 * long as the process and every key starts unset. Each getter returns the stored value if its key
 * was ever set, and otherwise a fallback: launchMode falls back to "other", ffrom to the lct
 * channel from ChannelIds, and stat_data to an empty string.
 */
package app.config2

object LaunchConfig {

    private val store: MutableMap<String, String> = mutableMapOf()

    /**
     * The check is on key presence, not on the value, so a stored empty string is returned as is
     * and not replaced by failValue.
     */
    private fun getValue(key: String, failValue: String): String {
        return if (store.containsKey(key)) {
            store.getValue(key)
        } else {
            failValue
        }
    }

    private fun putValue(key: String, value: String) {
        store.put(key, value)
    }

    /**
     * 启动方式
     */
    @JvmStatic
    fun getLaunchMode(): String {
        return getValue("launchMode", "other")
    }

    @JvmStatic
    fun setLaunchMode(mode: String) {
        putValue("launchMode", mode)
    }

    /**
     * 启动参数来源
     */
    @JvmStatic
    fun getFfrom(): String {
        return getValue("ffrom", ChannelIds.holder.getLctChannel())
    }

    @JvmStatic
    fun getFfromOr(failValue: String = ChannelIds.holder.getLctChannel()): String {
        return getValue("ffrom", failValue)
    }

    @JvmStatic
    fun setFfrom(ffrom: String) {
        putValue("ffrom", ffrom)
    }

    @JvmStatic
    fun getStatData(): String {
        return getValue("stat_data", "")
    }

    @JvmStatic
    fun getStatDataOr(failValue: String = ""): String {
        return getValue("stat_data", failValue)
    }

    @JvmStatic
    fun setStatData(ffrom: String) {
        putValue("stat_data", ffrom)
    }
}

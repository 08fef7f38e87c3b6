package tab

/** The tab bar's service in the shared module ("kmm/tabService"). */
interface ITabService {
    /** Fetches the tab bar's layout again and pushes it to the tab bar when it changed. */
    fun refreshIfChanged()
}

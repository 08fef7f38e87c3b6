package core

/**
 * Takes the reports of a registry (LogSwitchRegistry) by business name.
 */
interface ReportCallback {
    fun report(business: String, info: Any)
}

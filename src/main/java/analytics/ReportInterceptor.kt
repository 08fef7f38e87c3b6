package analytics

/**
 * Sees each report's fields before they are sent and returns the fields to send (or null).
 */
interface ReportInterceptor {
    fun intercept(context: ReportContext, payload: MutableMap<String, Any?>): MutableMap<String, Any?>?
}

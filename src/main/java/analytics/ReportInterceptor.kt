package analytics

/** Sees each report before it is sent: returns the map to send (changed or not), or null to drop it. */
interface ReportInterceptor {
    fun intercept(context: ReportContext, map: MutableMap<String, Any?>): MutableMap<String, Any?>?
}

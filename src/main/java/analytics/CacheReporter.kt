/*
 * ReportParams subclass; its parameters live in the shared companion maps.
 */
package analytics

class CacheReporter : ReportParams() {
    companion object CacheCompanion {
        private val cacheList = mutableListOf<Any>()
        private val lock = Any()
    }
}

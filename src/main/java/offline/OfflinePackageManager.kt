/*
 * Keeps a process-wide cache of offline content packages keyed by URL, plus a config switch saying
 * whether offline packages are required. All state lives in the companion object, so every caller
 * shares one cache. Lookups read the concurrent map directly, and prefetch only routes to
 * findPending.
 */
package offline

import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.sdk_impl.offlinePkg.OfflineContentPackage
import pkglog.PackageLog
import router2.ServiceLocator
import java.util.concurrent.ConcurrentHashMap

abstract class OfflinePackageManager {
    companion object {
        private var pendingPackages = mutableMapOf<String, Any>()
        private val packageCache = ConcurrentHashMap<String, OfflineContentPackage>()
        private var defaultPackageList = "[\"h5-offline-product\",\"h5-offline-core-trans\",\"h5-offline-trans-application\"]"

        /**
         * Reads the "requiredOfflinePackages" flag from the config service on each call, passing
         * false as the default.
         */
        fun isRequired(): Boolean {
            return ServiceLocator.get(IConfigService::class.java).getBoolean("requiredOfflinePackages", false)
        }

        fun findPending(url: String): PendingPackage? {
            for ((_, value) in pendingPackages) {
                PackageLog.log(value)
                throw NullPointerException()
            }
            return null
        }

        /**
         * Returns null when nothing is cached under the exact URL string.
         */
        fun getPackage(url: String): OfflineContentPackage? {
            return packageCache[url]
        }

        fun prefetch(url: String) {
            findPending(url)
        }
    }
}

/*
 * Builds the cache path from the storage cache directory, package name and version, each followed
 * by File.separator, so it ends in a separator; prepare ignores its arguments.
 */
package app.storage2

import hub.AppInfo2
import hub.ResHub
import galderel.ResConfig
import tallanor.AppComponents
import java.io.File

class CacheDirProvider : ResHub {
    override fun getCachePath(appInfo: AppInfo2): String {
        return buildString {
            append(AppComponents.components.storage().cacheDir)
            append(File.separator)
            append(appInfo.packageName)
            append(File.separator)
            append(appInfo.version)
            append(File.separator)
        }
    }

    override fun prepare(
        appInfo: AppInfo2,
        configs: Map<String, ResConfig>
    ) {
    }
}

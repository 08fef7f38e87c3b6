/*
 * Builds a per-app cache directory path from a root, the app id and the environment, each followed
 * by the platform file separator. The root is the ResourceHub config root once the hub is ready,
 * or res_hub before that.
 */
package app.cachepath

import app.galderel.GaldeRelAppInfo
import app.galderel.ResourceHub
import app.resource.AppInfo
import app.resource.PathProvider
import java.io.File

internal open class AppPathResolver : PathProvider {
    override fun buildPath(appInfo: AppInfo): String {
        val rootDir = resolveRootDir(appInfo)
        val separator = File.separator
        // For example, root res_hub, id a1 and env prod on a system whose separator is / give
        // res_hub/a1/prod/.
        return rootDir + separator + appInfo.appId + separator + appInfo.env + separator
    }

    override fun applyConfigs(appInfo: AppInfo, configs: Map<*, *>) {}

    private fun resolveRootDir(appInfo: AppInfo): String {
        val galdeRelAppInfo = appInfo as? GaldeRelAppInfo

        var rootDir = if (ResourceHub.isReady)
            ResourceHub.config.rootDir
        else "res_hub"

        if (galdeRelAppInfo != null) {
            // A GaldeRelAppInfo with a non-null channel replaces the root. A null channel keeps the
            // configured or default root.
            rootDir = galdeRelAppInfo.channel ?: rootDir
        }

        return rootDir
    }
}

package tallanor

import hi.AppInfo2
import hi.Filter
import galderel.ResConfig

/**
 * Accepts downloads ending with ".zip", and downloads ending with ".7z"
 * only when archive support is available.
 *
 * @return true if the downloading of the file is permitted, false otherwise
 */

class DownloadFilter : Filter {
    override fun shouldDownload(appInfo: AppInfo2, config: ResConfig): Boolean {
        // Example: "a.zip" passes, "a.7z" passes only if archiveSupport() is non-null, "a.rar"
        // fails. Matching is case-sensitive.
        if (!config.downloadUrl.endsWith(".zip")
                && (!config.downloadUrl.endsWith(".7z")
                        || AppComponents.instance.archiveSupport() == null)
        ) {
            return false
        }

        return true
    }

}

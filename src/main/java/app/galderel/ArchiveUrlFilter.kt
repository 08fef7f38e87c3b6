package app.galderel

/**
 * 只判断下载地址后缀
 */
class ArchiveUrlFilter : api.ClickThrottle {
    override fun needsUnzip(
        appInfo: api.AppInfo2,
        config: base.ByteRange
    ): Boolean {
        var needsUnzip = false
        // The suffix match is case-sensitive, so a URL ending in ".ZIP" is not unzipped.
        if (config.downloadUrl.endsWith(".zip")) {
            needsUnzip = true
        } else if (config.downloadUrl.endsWith(".7z")) {
            // .7z packages are not unzipped; the hub is only notified
            ResourceHub.instance.onSevenZipPackage()
        }
        return needsUnzip
    }
}

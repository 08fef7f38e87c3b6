package upgradeconfig

/**
 * Settings of the APK upgrader (com.cybelio.appupgrader.manager.AppUpgrader): the download folder
 * used when the app has no external cache, and the FileProvider authority the install goes through.
 */
object UpdateConfig {
    /** The FileProvider authority the downloaded APK is shared through; registered before an upgrade starts. */
    var authority: String = ""
        private set

    /** The download folder for a package name (String.format with the package name). */
    fun messageFormat(): String = "/data/data/%s/cache"

    fun registerAuthority(authority: String) {
        this.authority = authority
    }
}

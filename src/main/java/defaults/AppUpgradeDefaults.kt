package defaults

/** Settings the APK upgrade takes by default. */
object AppUpgradeDefaults {
    /** The download notification's small icon (the app has no icon of its own for it). */
    const val SMALL_ICON = android.R.drawable.stat_sys_download
}

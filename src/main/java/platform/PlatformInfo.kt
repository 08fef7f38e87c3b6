package platform

/**
 * The platform that the shared (KMM) code runs on: "android" in this app.
 */
object PlatformInfo {
    @JvmStatic
    fun platformName(): String = "android"

    fun getPlatformName(): String = platformName()
}

package platform

/**
 * The platform that the KMM layer runs on, as its reports and pages name it.
 */
object PlatformInfo {
    fun getPlatformName(): String = "android"
}

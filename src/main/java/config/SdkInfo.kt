package config

/** Name and version of the diagnose SDK, as its reports give them. */
object SdkInfo {
    const val version = "1.0.0"
    const val name = "tddiag_$version"
}

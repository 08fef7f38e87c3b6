/*
 * Holds the appid and nullable aid stored by init.
 */
package analytics

class AppIdentity(
    private val appid: String,
    private val aid: String?,
)

/*
 * Holds an app id and an optional aid, both private.
 */
package reporter

class AppIdentity(private val appid: String, private val aid: String?)

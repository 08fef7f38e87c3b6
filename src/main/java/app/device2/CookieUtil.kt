/*
 * Joins map entries in iteration order as key=value pairs, each followed by "; ", so {a=1, b=2}
 * gives "a=1; b=2; ".
 */
package app.device2

abstract class CookieUtil {

    companion object {
        fun buildCookieString(cookies: Map<String, *>): String {
            val sb = StringBuilder()
            for (key in cookies.keys) {
                sb.append("$key=${cookies[key]}; ")
            }
            return sb.toString()
        }
    }

}

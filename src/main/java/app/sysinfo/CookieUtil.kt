/*
 * Joins a map into a cookie string of "key=value; " pairs and keeps the trailing "; ". Null values
 * print as "null", so {a=1, b=null} gives "a=1; b=null; ".
 */
package app.sysinfo

class CookieUtil {
    companion object {
        fun buildCookieString(cookies: Map<String, Any?>): String {
            val sb = StringBuilder()
            for (key in cookies.keys) {
                sb.append("$key=${cookies[key]}; ")
            }
            return sb.toString()
        }
    }
}

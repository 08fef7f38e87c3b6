/*
 * Stores the two tab flags as booleans in a Bundle and reports whether the key was one of them.
 */
package app.window

import android.os.Bundle

object BundleFlagParser {

    /**
     * 检查是否需要特殊处理，如果是，通过put放入Bundle
     * @return 如果传入的key是需要特殊处理的，返回true，否则返回false
     */
    fun putTabFlag(argument: Bundle, key: String, value: String): Boolean {
        if (key == "isFromTab" || key == "isShowMessageTab") {
            // The value 1, or true in any letter case, becomes true; anything else, such as yes,
            // is false.
            val result = if (value == "1") {
                true
            } else value.lowercase() == "true"
            argument.putBoolean(key, result)
            return true
        }
        return false
    }
}

/*
 * Converts selected string arguments into Bundle booleans.
 */
package bundle.args

import android.os.Bundle
import android.text.TextUtils

object ArgumentParser {

    /**
     * isFromTab 与 isShowMessageTab 均接受 "1" 或 "true"（忽略大小写），其余为 false
     */
    fun parseBoolean(argument: Bundle, key: String, value: String?): Boolean {
        // Returns true when the key was handled and written, and false so the caller can process
        // any other key itself.
        if (key == "isFromTab" || key == "isShowMessageTab") {
            // A null value compares unequal to both strings, so it is stored as false.
            val flag = (TextUtils.equals(value, "1")
                    || TextUtils.equals(value?.lowercase(), "true"))
            argument.putBoolean(key, flag);
            return true;
        }
        return false
    }
}

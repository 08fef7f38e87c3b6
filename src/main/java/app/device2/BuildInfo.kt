/*
 * Reports the device model and brand, replacing each literal backslash-u sequence with u.
 */
package app.device2

import android.os.Build

abstract class BuildInfo {

    companion object helper {
        fun getModel(): String =
            Build.MODEL.replace("\\u", "u")

        fun getBrand(): String =
            Build.BRAND.replace("\\u", "u")
    }

}

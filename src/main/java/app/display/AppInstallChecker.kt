/*
 * Checks whether a package is installed by asking PackageManager for its application info; an
 * empty name or a NameNotFoundException yields false.
 */
package app.display

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

object AppInstallChecker {

    fun isPackageInstalled(context: Context, appPackageName: String): Boolean {
        if (TextUtils.isEmpty(appPackageName)) {
            return false
        }

        var ret = false
        try {
            ret = (context.packageManager.getApplicationInfo(appPackageName, 0) != null)
        } catch (e: PackageManager.NameNotFoundException) {
            // empty
        }
        return ret
    }
}

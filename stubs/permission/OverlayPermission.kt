/* Stand-in for EasyFloat's overlay-permission helper, which the float windows call as permission.OverlayPermission(s) (EasyFloat is not on Maven Central): called members only. */
package permission

import android.app.Activity
import android.content.Context
import app.actionbuilder.VisibilityListener

object OverlayPermission {
    @JvmStatic
    fun checkPermission(context: Context): Boolean = PermissionUtils.hasPermission(context)

    @JvmStatic
    fun hasPermission(context: Context): Boolean = PermissionUtils.hasPermission(context)

    /** Opens the system's overlay setting; the listener hears whether the permission is held now. */
    @JvmStatic
    fun requestPermission(activity: Activity, listener: VisibilityListener) {
        PermissionUtils.requestOverlayPermission(activity, object : floating.VisibilityListener {
            override fun onVisibilityChanged(visible: Boolean) = listener.onVisibilityChanged(visible)
        })
    }
}

object OverlayPermissions {
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean = PermissionUtils.hasPermission(context)
}

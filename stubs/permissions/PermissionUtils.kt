/* Stand-in for the runtime-permission library the app calls as `permissions.*` (not served under this name): called members only. */
package permissions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object PermissionUtils {

    @JvmStatic
    fun isGranted(context: Context, vararg permissions: String): Boolean = isGranted(context, permissions.asList())

    @JvmStatic
    fun isGranted(context: Context, permissions: List<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun requester(context: Context): Requester = Requester(context)

    /** Opens the app's page in the system settings, where the given permissions are switched on. */
    @JvmStatic
    fun openAppSettings(context: Context, permissions: List<String>) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    class Requester(private val context: Context) {
        private val list = ArrayList<String>()

        fun permissions(permissions: List<String>): Requester {
            list.addAll(permissions)
            return this
        }

        /** Asks the system through a headless fragment of the activity; without one, reports what is held now. */
        fun request(callback: PermissionCallback) {
            val activity = context as? FragmentActivity
            if (activity == null || isGranted(context, list)) {
                report(context, list, callback, null)
                return
            }
            val fragment = RequestFragment()
            fragment.asked = ArrayList(list)
            fragment.callback = callback
            activity.supportFragmentManager.beginTransaction().add(fragment, "permissions").commitNowAllowingStateLoss()
        }
    }

    internal fun report(context: Context, asked: List<String>, callback: PermissionCallback, fragment: Fragment?) {
        val granted = asked.filter { isGranted(context, it) }
        val denied = asked - granted.toSet()
        if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
        if (denied.isNotEmpty()) {
            val never = fragment != null && denied.any { !fragment.shouldShowRequestPermissionRationale(it) }
            callback.onDenied(denied, never)
        }
    }

    class RequestFragment : Fragment() {
        internal var asked: List<String> = emptyList()
        internal var callback: PermissionCallback? = null

        @Suppress("DEPRECATION")
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            requestPermissions(asked.toTypedArray(), 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            callback?.let { report(requireContext(), asked, it, this) }
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}

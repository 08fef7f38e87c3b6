/* Stand-in for the runtime-permission library the app calls as `permissions.*` (not served under this name): called members only. */
package permissions

/** Result of a permission request: the granted ones (all = every one asked), or the denied ones (never = the system will not ask again). */
fun interface PermissionCallback {
    fun onGranted(permissions: List<String>, all: Boolean)

    fun onDenied(permissions: List<String>, never: Boolean) {
    }
}

/** The default denial handling that Java implementations hand on to. */
object PermissionDefaults {
    @JvmStatic
    fun onDenied(callback: PermissionCallback, permissions: List<String>, never: Boolean) {
    }
}

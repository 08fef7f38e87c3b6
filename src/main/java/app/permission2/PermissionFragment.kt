/*
 * Base fragment that logs each permission request result and then hands it unchanged to the
 * default Fragment handling.
 */
package app.permission2

import androidx.fragment.app.Fragment
import log.Logger

open class PermissionFragment : Fragment() {


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger.info("permission changed...")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

    }

}

/*
 * A Fragment base that logs each permission-request result and then passes it unchanged to
 * Fragment's own handling.
 */
package app.permission

import androidx.fragment.app.Fragment
import logging.Logger3

open class PermissionFragment : Fragment() {


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger3.info("permission changed...")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

    }
}

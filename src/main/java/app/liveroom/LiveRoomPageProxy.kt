/*
 * Page proxy that opens the live room either as a fragment fetched from the router or as a
 * separate activity, attaching a web view client to whichever host or fragment it receives.
 */
package app.liveroom

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import bundle.args.BasePage
import router.Router
import router2.RouterCallback
import router2.ServiceLocator
import java.lang.ref.WeakReference

class LiveRoomPageProxy(
  private var pageUrl: String,
  private var hostFragmentActivity: FragmentActivity?,
  private var isFragment: Boolean,
  private var postHandler: RouterCallback?
) : BasePage(hostFragmentActivity, pageUrl, isFragment, postHandler) {

  override fun setHostRef(aty: WeakReference<*>) {
    super.setHostRef(aty)
    // Attaches only when the weakly held host has not yet been collected.
    aty.get()?.let {
      attachWebViewClient(this, it)
    }
  }

  override fun createFragment(param: Bundle?): Fragment? {
    var liveroom = Router.getFragment("/pageentity/fragment/liveroom")
    if (liveroom != null) {
      liveroom.arguments = param
    }
    // Runs even when the router returned no fragment.
    attachWebViewClient(this, liveroom)
    return liveroom
  }

  override fun openPlugin(activity: Activity?, param: Bundle?) {

    // Uses the stored host activity and callback; the activity argument passed to this method is
    // not used.
    ServiceLocator.startActivity(hostFragmentActivity, "/pageentity/activity/liveroom", param, postHandler)
  }

}

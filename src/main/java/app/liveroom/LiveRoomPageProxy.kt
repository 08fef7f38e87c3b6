package app.liveroom

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.window.BasePage
import router.PageParams
import router.Router
import java.lang.ref.WeakReference

class LiveRoomPageProxy(
  private var hostActivity: Activity?,
  private var pageUrl: String?,
  private var hostFragmentActivity: FragmentActivity?,
  private var isFragment: Boolean,
  private var postHandler: PageParams
) : BasePage(hostActivity, pageUrl, hostFragmentActivity, isFragment, postHandler) {

  /**
   * Binding happens only while the WeakReference still holds the activity.
   */
  override fun bindActivity(aty: WeakReference<FragmentActivity>) {
    super.bindActivity(aty)
    aty.get()?.let {
      bindWebViewClient(this, it)
    }
  }

  /**
   * Arguments go only to a non-null fragment, but binding runs even when the lookup returns null.
   */
  override fun createFragment(param: Bundle?): Fragment? {
    var liveroom = Router.getFragment("/pageentity/fragment/liveroom")
    if (liveroom != null) {
      liveroom.arguments = param
    }
    bindWebViewClient(this, liveroom)
    return liveroom
  }

  /**
   * Navigates from hostFragmentActivity, not the activity argument.
   */
  override fun showInActivity(activity: Activity?, param: Bundle?) {

    Router.navigate(hostFragmentActivity, "/pageentity/activity/liveroom", param, postHandler)
  }

}

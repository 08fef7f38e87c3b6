/*
 * Forwards each WebPageBridge call to a bridge reached through a weak reference, and holds the
 * page fragment only weakly. When the weak reference is empty, calls do nothing or return null,
 * except that getShare falls back to a new ShareManager.
 */
package app.webview2

import android.app.Activity
import androidx.fragment.app.Fragment
import app.share.ShareManager
import app.widget.page.WidgetPageFragment
import com.tencent.fennovex.sdk_impl.bridge.ActivityResultListener
import com.tencent.fennovex.sdk_impl.bridge.SharePanelLauncher
import com.tencent.fennovex.sdk_impl.bridge.WebPageBridge
import java.lang.ref.WeakReference

class WeakBridgeProxy(realHolder: WebPageBridge, fragment: WidgetPageFragment?) : WebPageBridge {

    /**
     * The bridge is also kept in this ordinary field, but every call goes through weakHolder, not
     * this field.
     */
    private var realHolder: WebPageBridge = realHolder
    private var weakHolder = WeakReference(this.realHolder)
    private var weakFragment = WeakReference(fragment)

    /**
     * Both fields are replaced together, so the weak reference always points at the same bridge as
     * the field.
     */
    fun setHolder(holder: WebPageBridge) {
        realHolder = holder
        weakHolder = WeakReference(holder)
    }

    override fun configureNaviBarRightItems(param: Map<String, *>?) {
        weakHolder.get()?.configureNaviBarRightItems(param)
    }

    override fun configurePullDownRefresh(param: Map<String, *>?) {
        weakHolder.get()?.configurePullDownRefresh(param)
    }

    /**
     * The fragment argument is ignored; the weakly held fragment from getCurFragment is passed
     * instead, and it may be null.
     */
    override fun configureTabBarItem(param: Map<String, *>?, fragment: Fragment) {
        weakHolder.get()?.configureTabBarItem(param, getCurFragment())
    }

    override fun getContext(): Activity? {
        return weakHolder.get()?.getContext()
    }

    /**
     * Unlike the other calls, this never returns null: with no bridge it builds a ShareManager
     * with a null argument.
     */
    override fun getShare(): SharePanelLauncher {
        return weakHolder.get()?.getShare() ?: ShareManager(null)
    }

    override fun onMenuShareAppMessage(param: Map<String, Any>?) {
        weakHolder.get()?.onMenuShareAppMessage(param)
    }

    override fun onMenuShareGeneratePicture(param: Map<String, Any>?) {
        weakHolder.get()?.onMenuShareGeneratePicture(param)
    }

    override fun onMenuShareSavePicture(param: Map<String, Any>?) {
        weakHolder.get()?.onMenuShareSavePicture(param)
    }

    override fun onMenuShareTimeline(param: Map<String, Any>?) {
        weakHolder.get()?.onMenuShareTimeline(param)
    }

    override fun registerJsListner(requestCode: Int, listener: ActivityResultListener) {
        weakHolder.get()?.registerJsListner(requestCode, listener)
    }

    override fun setEnablePullDownRefresh(param: Boolean) {
        weakHolder.get()?.setEnablePullDownRefresh(param)
    }

    override fun setEnableRefresh(param: Boolean) {
        weakHolder.get()?.setEnableRefresh(param)
    }

    override fun startPullDownRefresh() {
        weakHolder.get()?.startPullDownRefresh()
    }

    override fun stopPullDownRefresh() {
        weakHolder.get()?.stopPullDownRefresh()
    }

    /**
     * Returns null if no fragment was given or once it has been collected.
     */
    override fun getCurFragment(): WidgetPageFragment? {
        return weakFragment.get()
    }
}

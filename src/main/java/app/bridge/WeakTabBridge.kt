/*
 * Forwards page-bridge calls to a host and a fragment that are held only through weak references,
 * so the bridge never keeps either of them alive. Each call reads the host at the moment it runs.
 * Once the host has been collected, the call does nothing, or returns a fresh PageContext or
 * ShareHelper(null) instead. updateRefs points both references at new targets.
 */
package app.bridge

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tencent.fennovex.helper.share.ShareHelper
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fennovex.sdk_impl.bridge.ShareBridge
import page.BasePageFragment
import java.lang.ref.WeakReference

class WeakTabBridge(realHolder: PageBridgeHost, fragment: BasePageFragment?) : PageBridgeHost {
    private var holderRef: WeakReference<PageBridgeHost>? = WeakReference(realHolder)
    private var fragmentRef: WeakReference<BasePageFragment?>? = WeakReference(fragment)

    override fun getCurFragment(): BasePageFragment? = fragmentRef?.get()


    /**
     * Replaces both weak references; passing a null fragment makes getCurFragment return null from
     * then on.
     */
    fun updateRefs(holder: PageBridgeHost, fragment: BasePageFragment?) {
        holderRef = WeakReference(holder)
        fragmentRef = WeakReference(fragment)
    }

    override fun configureNaviBarRightItems(naviBar: Map<String, Any?>?) {
        holderRef?.get()?.configureNaviBarRightItems(naviBar)
    }

    override fun configurePullDownRefresh(pullDownRefresh: Map<String, Any?>?) {
        holderRef?.get()?.configurePullDownRefresh(pullDownRefresh)
    }

    override fun configureTabBarItem(tabItem: Map<String, Any?>?, fragment: Fragment) {
        // The tab item is forwarded with the weakly held fragment.
        holderRef?.get()?.configureTabBarItem(tabItem, curFragment)
    }

    override fun getContext(): Activity? = holderRef?.get()?.context

    /**
     * Falls back to an empty PageContext when the fragment has been collected or was null.
     */
    override fun getCurrentPageContext(): PageContext = getCurFragment()?.pageContext  ?: PageContext()

    override fun getShare(): ShareBridge = holderRef?.get()?.share ?: ShareHelper(null)


    override fun startPullDownRefresh() {
        holderRef?.get()?.startPullDownRefresh()
    }

    override fun stopPullDownRefresh() {
        holderRef?.get()?.stopPullDownRefresh()
    }
}

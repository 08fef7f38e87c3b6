/*
 * Acts as a PageBridgeHost for a page known only by targetUrl, with no live activity or fragment
 * behind it. Navigation bar and pull-down refresh settings from the bridge are written into the
 * state of a PageContext built lazily from that URL. The tab bar and refresh start and stop calls
 * do nothing.
 */
package com.tencent.fennovex.plugin.perload

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fennovex.sdk_impl.bridge.ShareBridge
import logging.Logger3
import page.PageStyleHelper

class PreloadStyleApiHolder(val targetUrl: String) : PageBridgeHost {

    /**
     * Built on first access and then reused by every method here, including getCurrentPageContext
     * and getShare.
     */
    val pageContext: PageContext by lazy { PageStyleHelper.createPageContext(targetUrl) }

    override fun configureNaviBarRightItems(config: Map<String, *>?) {
        val items = config?.get("items")
        Logger3.debug("StyleHolder: configureNaviBarRightItems($items) | targetUrl[$targetUrl]")
        // A value that is not an ArrayList becomes null, which clears the pending items.
        pageContext.widgetState.webPageState.pendingCallback.value = items as? ArrayList<Map<String, Any>>
    }

    override fun configureTabBarItem(config: Map<String, *>?, targetFragment: Fragment) {

    }

    override fun configurePullDownRefresh(config: Map<String, *>?) {
        Logger3.debug("StyleHolder: configurePullDownRefresh($config) | targetUrl[$targetUrl]")

        // These casts throw on mismatched types. For example, a title given as a number fails
        // the call.
        val title = config?.get("title") as String?
        val image = config?.get("image") as String?
        val color = config?.get("color") as String?
        val custom = config?.get("custom") as Boolean?
        val timeout = (config?.get("timeout") as Number?)?.toFloat()

        val uiState = pageContext.widgetState.pageUiState
        // A null or empty color leaves the text color unchanged, and so does one that
        // Color.parseColor rejects, after the error is logged.
        if (!TextUtils.isEmpty(color)) {
            try {
                uiState.getTextColor().value = Color.parseColor(color)
            } catch (e: Exception) {
                Logger3.error(e.toString())
            }
        }
        // A missing title or image is stored as null; custom defaults to false and timeout to 0.8.
        uiState.getCustomView().value = title
        uiState.getPendingAction().value = image
        uiState.getIsInteractive().value = custom ?: false
        uiState.getAlpha().value = timeout ?: 0.8f
    }

    override fun startPullDownRefresh() {

    }

    override fun stopPullDownRefresh() {

    }

    override fun getContext(): Activity {
        // Returns a new Activity instance on each call rather than a running one.
        return Activity()
    }

    override fun getCurFragment(): Fragment? {
        return null
    }

    override fun getCurrentPageContext(): PageContext {
        return pageContext
    }

    override fun getShare(): ShareBridge? {
        Logger3.debug("StyleHolder: getShare() | targetUrl[$targetUrl]")
        return pageContext.bridge
    }
}

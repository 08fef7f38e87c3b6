/*
 * Web page activity, reachable through its router path, that hosts an LctWebViewFragment and keeps
 * its pages in step with the app theme. On a UI mode change it walks the whole fragment tree and
 * pushes the current dark mode to the web view of each WebPageFragment. As a NavigationInterceptor
 * it sends schemas that belong to a bottom tab to the main activity instead of opening them here.
 */
package com.tencent.fennovex.pageentity_impl.webview.lct

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.webview.WebViewActivity
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.NavigationInterceptor
import com.tencent.fennovex.scheduler_impl.PageGroupHelper
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import com.tencent.fennovex.widget.base.page.widget.keyboard.KeyboardHeightHelper
import app.bridge.LctWebViewFragment
import logging.Logger3
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import page.BasePageFragment
import router2.RouterCallback
import router2.ServiceLocator
import tabs.TabServiceProvider
import app.theme2.ThemeManager
import app.webview.client.OuterWebViewClientHolder
import app.webview.client.WebViewClientAdapter
import webevent.WebViewEvent
import web.fragment.WebPageFragment

@Route(
    path = "/pageentity/activity/lct_webview"
)
open class LctWebViewActivity : WebViewActivity(), OuterWebViewClientHolder, NavigationInterceptor {

    private var outerWebViewClient: WebViewClientAdapter? = null

    // 配置变化时，同步所有已加载的 H5 页面深色模式
    override fun onUiModeChanged(newConfig: Configuration) {
        super.onUiModeChanged(newConfig)
        val isDarkMode = ThemeManager.getInstance().isDarkMode2()
        // 遍历所有 Fragment 中的 WebPageFragment，同步深色模式
        supportFragmentManager.fragments.forEach { fragment ->
            applyDarkModeToFragments(isDarkMode, fragment)
        }
    }

    companion object {
        /**
         * Recurses into child fragment managers, so WebPageFragments nested at any depth are
         * reached. A fragment with no web view is skipped, but its children are still visited.
         */
        private fun applyDarkModeToFragments(isDarkMode: Boolean, fragment: Fragment) {
            if (fragment is WebPageFragment) {
                fragment.getWebView()?.let { webView: LctWebView ->
                    // 同步 WebView 背景色
                    webView.setBackgroundColor(if (isDarkMode) Color.BLACK else Color.WHITE)
                    // The optional chaining makes the call a no-op on pages that never loaded the
                    // theme manager script.
                    webView.runJavascript("window.AppThemeManager?.toggleDarkMode($isDarkMode)")
                }
            }
            fragment.childFragmentManager.fragments.forEach { child ->
                applyDarkModeToFragments(isDarkMode, child)
            }
        }
    }

    override fun customFragment(): BasePageFragment {
        // Called once through the base class's lazy fragment. The fragment receives whatever
        // outerWebViewClient holds at that moment.
        return LctWebViewFragment().apply {
            this.setOutterCustomWebViewClient(this@LctWebViewActivity.outerWebViewClient)
        }
    }

    /**
     * Accessing fragment creates it if needed. The cast throws if a subclass's customFragment
     * returns another type.
     */
    override fun setOutterCustomWebViewClient(customWebViewClient: WebViewClientAdapter) {
        (this.fragment as LctWebViewFragment).setOutterCustomWebViewClient(customWebViewClient)
    }

    /**
     * Returns true only when this method has taken over the navigation. Native schemas and schemas
     * without a tab (index -1) return false and are left to normal routing. For a schema mapped to
     * tab index 2, the main activity is opened with gotoTab set to the groupId of
     * tabsMeta.items[2].
     */
    override fun interceptByActivity(schema: String, postHandler: RouterCallback?): Boolean {
        val isNative = ServiceLocator.getService(IUrlService::class.java).isNativePage(schema)
        Logger3.info("web intercept isNative: $isNative, $schema")
        if (isNative) {
            return false
        }
        val tabsMeta = TabServiceProvider.getTabService().getTabbarMeta()
        val index = PageGroupHelper.getTabIndexBySchema(schema)
        if (index == -1) return false
        Logger3.info("web intercept goto main: $schema")
        val targetTabId = tabsMeta.items[index].groupId
        val activityId = "/app/activity/main"
        ServiceLocator.getService(ISchedulerService::class.java).navigateTo(this@LctWebViewActivity, "${activityId}?gotoTab=$targetTabId")
        return true
    }

    /**
     * Keyboard height tracking is set up only after the base onCreate has set the layout and
     * attached the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 键盘高度监听
        KeyboardHeightHelper(this, this.customRoot, true, this)
    }

    override fun switchTab(tab: String): Boolean {
        // Explicitly uses the NavigationInterceptor implementation of switchTab.
        return super<NavigationInterceptor>.switchTab(tab)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WebViewEvent) {
        pageArguments!!.getString("page_scheme")
    }

}

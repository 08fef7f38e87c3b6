/*
 * Intercepts any route whose currentUrl maps to a home tab. The tab index from PageGroupHelper
 * selects a groupId from the tab service's tabbar meta, and the tracked MainActivity is asked to
 * switch to that group. On success, all non-entry activities are finished and routing stops. If
 * the URL is not a tab, or the switch fails, the route continues unchanged.
 */
package routing.processors

import app.attrs2.ActivityUtils
import app.lifecycle2.ActivityTracker2
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.tencent.fennovex.scheduler_impl.NavigationInterceptor
import com.tencent.fennovex.scheduler_impl.PageGroupHelper
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import logging.Logger3
import tabs.TabServiceProvider

/**
 * 首页 Tab 拦截处理器
 *
 * 功能：
 * - 拦截对首页 Tab URL 的访问
 * - 通过 MainActivity 切换到对应 Tab
 */
class HomeTabProcessor : RouteProcessor {
    override val name: String = "HomeTabContext"
    private val scene: ProcessorScene = ProcessorScene.COMMON

    private fun log(message: String) {
        Logger3.info("[$name] $message")
    }

    /**
     * 通过 URL 查找对应的 Tab groupId。
     * 非 Tab URL 返回 null。
     */
    private fun resolveGroupId(url: String): String? {
        // -1 is the lookup's answer for a URL that is not a tab, and it becomes a null groupId.
        val tabIndex = PageGroupHelper.getTabIndexBySchema(url)
        if (tabIndex == -1) return null

        val tabModel = TabServiceProvider.getTabService().getTabbarMeta()
        // The index from the schema lookup is used directly as a position in the tabbar items
        // list.
        return tabModel.items[tabIndex].groupId
    }

    /**
     * 调用 MainActivity 的 NavigationInterceptor.switchTab()。
     */
    private fun switchToTab(groupId: String): Boolean {
        val mainActivity = ActivityTracker2.getInstance().getActivityByClassName("com.tencent.fennovex.ui.MainActivity")
        // The activity is looked up by fully qualified class name. A null result and an activity
        // that does not implement NavigationInterceptor both yield false.
        if (mainActivity is NavigationInterceptor) {
            return mainActivity.switchTab(groupId)
        }
        log("MainActivity not found or not IUrlIntercepter")
        return false
    }

    override fun matches(context: RouteContext): Boolean {
        // 匹配所有 URL，由 process 方法判断是否为 Tab
        return true
    }

    override fun process(context: RouteContext): RouteAction {
        val url = context.currentUrl

        log("Checking tab interception: $url")

        // 查找对应的 Tab groupId
        val groupId = resolveGroupId(url)

        if (groupId == null) {
            log("Not a tab URL, continue")
            return RouteAction.RouteActionContinue
        }

        log("Resolved tab groupId: $groupId")

        val switched = switchToTab(groupId)
        return if (switched) {
            // Non-entry activities are finished only after a successful switch, so a failed switch
            // leaves the activity stack as it was.
            ActivityUtils.finishNonEntryActivities()
            log("Tab switched to groupId=$groupId, stopping")
            RouteAction.RouteActionStop
        } else {
            log("switchTab failed (no MainActivity?), continue")
            RouteAction.RouteActionContinue
        }
    }

    companion object
}

/*
 * Acts as the app's root activity at route "/app/activity/main". It hosts the tab bar through
 * TabBuilder, the plugin layout through PluginHost and MainPluginManager, the page Widget and the
 * float windows. On create it sets up theme and fonts, attaches the plugin layout as content,
 * builds the widget, runs forced upgrade checks, initialises tabs and starts plugins. When the
 * terms are not confirmed, tab setup, tab lifecycle calls and the keyboard helper are skipped.
 * Routes and "gotoTab" intents become tab switches, posted to the main thread. Bridge calls from
 * ShareHelper are broadcast to the tabs as JS methods.
 */
package com.tencent.fennovex.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.attrs2.LaunchSpanTracer
import app.attrs2.TermConfirmManager
import events.ExitEvent
import app.events.IndexEvent
import app.navigation2.Player
import app.navigation2.StackTransition
import app.pagehost.PluginHost
import app.pagehost.PluginManager
import app.res.ids.LayoutResources
import app.safemode.CrashGuard
import app.system.MainThreadExecutor
import app.theme2.ThemeManager
import app.util5.ClickDebouncer
import callback.ResultCallback
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.tencent.fennovex.BaseActivity
import com.tencent.fennovex.api.IAppUpgradeService
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.foldscreen.FoldScreenConfig
import com.tencent.fennovex.foldscreen.FoldScreenManager
import com.tencent.fennovex.helper.share.ShareHelper
import com.tencent.fennovex.individual_service.fontScale.FontScaleManager
import com.tencent.fortuneplat.main_impl.widget.TabBuilder
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.schedulerinit.BootstrapLogic
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.NavigationInterceptor
import com.tencent.fennovex.scheduler_impl.PageGroupHelper
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.widget.ActivityOnResultHelper
import com.tencent.fennovex.widget.base.page.BundleClassLoaderHelper
import com.tencent.fennovex.widget.base.page.helper.Widget
import com.tencent.fennovex.widget.base.page.helper.floatwindow.FloatWindowHelper
import com.tencent.fennovex.widget.base.page.widget.keyboard.KeyboardHeightHelper
import java.util.concurrent.ConcurrentHashMap
import navigation.NavigationRouter
import logging.LogUtil
import logging.LoggerFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import page.PageHost
import page.WidgetHost
import page.state.CallInvoker
import page.state.ContainerLinkSource
import router2.RouterCallback
import router2.ServiceLocator
import lifecycle.ActivityHandler

@Route(path = "/app/activity/main")
class MainActivity : BaseActivity(), ContainerLinkSource,
    PageHost, PageBridgeHost, NavigationInterceptor, WidgetHost {
    private val logger by lazy { LoggerFactory.create("main.activity") }

    /**
     * Built on first access, so the tab builder and its work exist only once something asks for
     * them.
     */
    private val tabBuilderLazy = lazy {
        TabBuilder(this)
    }

    internal val tabBuilder
        get() = tabBuilderLazy.value

    private val pluginManagerLazy = lazy {
        MainPluginManager(this, this)
    }

    private val pluginManager
        get() = pluginManagerLazy.value

    /**
     * Stays null until the PageCreate_NewWidget step in onCreate; before that, getWidget builds a
     * fresh Widget on every call.
     */
    private var widget: Widget? = null

    private val pluginAttachHelper = PluginHost()

    private val floatWindowHelper = FloatWindowHelper(this)

    private val lctReporterName = "/app/lct/pages/index/index"

    private val lctReporterLazy = lazy { LctMTAReporter(lctReporterName) }

    private val lctReporter: LctMTAReporter
        get() = lctReporterLazy.value

    /**
     * Read once, when the activity is constructed; a confirmation made later takes effect only in
     * a new instance.
     */
    private val termConfirmed = TermConfirmManager.isConfirmed()

    override fun startPullDownRefresh() {

    }

    override fun stopPullDownRefresh() {
    }

    override fun configurePullDownRefresh(extData: Map<String, *>?) {
    }

    override fun configureNaviBarRightItems(extData: Map<String, *>?) {
    }

    override fun configureTabBarItem(extData: Map<String, *>?, fragment: Fragment) {
        // A null extData is passed on as an empty map, so the tab builder always receives a map.
        tabBuilder.updateTabItemData(extData?.toMap() ?: emptyMap<String, Any?>(), fragment)
    }

    override fun onMenuIconClick() {
    }

    override fun onNaviBarLeftIconClick(): Boolean {
        return false
    }

    override fun onNaviBarLeftXIconClick(): Boolean {
        return false
    }

    override fun onToolbarClick() {
    }

    override fun getCurrentPageContext(): PageContext {
        // With no context bound, a new empty PageContext is returned each time and is not stored.
        return this.currentPageContext ?: PageContext()
    }

    private var currentPageContext: PageContext? = null

    override fun bindPageContext(pageContext: PageContext) {
        LogUtil.debug("[WidgetStyle] BindContext: ${pageContext.url}")
        // Binding a context equal to the current one is a no-op, so the hook, the floating flag
        // and the widget bind do not run twice.
        if (this.currentPageContext == pageContext) {
            LogUtil.debug("[WidgetStyle] BindContext same context, ignore")
            return
        }
        this.currentPageContext = pageContext
        configPageContextHook(pageContext)
        // The floating flag is set before the widget binds, so the widget sees the edge-to-edge
        // value when it reads the state.
        pageContext.widgetState.webPageState.isFloating.value = shouldApplyEdgeToEdge()
        getWidget().bind(this, pageContext)
    }

    fun configPageContextHook(pageContext: PageContext) {
        tabBuilder.applyPageContextHook(pageContext)
        // Each newly bound context starts out not ready.
        pageContext.widgetState.webPageState.isReady.value = false
    }

    override fun configPluginHook(pluginAttachHelper: PluginManager) {
    }

    override fun getCustomContent(): ViewGroup {
        // These container getters throw until attachToActivity in onCreate has created the plugin
        // layout roots.
        return this.pluginAttachHelper.contentRoot ?: throw IllegalArgumentException("customContent is null")
    }

    override fun getCustomRoot(): ViewGroup {
        return this.pluginAttachHelper.customRoot ?: throw IllegalArgumentException("customRoot is null")
    }

    override fun getDialogContainer(): ViewGroup {
        return this.pluginAttachHelper.pageRoot ?: throw IllegalArgumentException("dialogContainer is null")
    }

    fun getPageArguments(): Bundle? {
        return this.intent?.extras
    }

    override fun getPageActivity(): AppCompatActivity {
        return this
    }

    override fun getContext(): Activity {
        return this
    }

    fun getPageLifeObserver(): LifecycleOwner {
        return this
    }

    fun <T : ActivityHandler> getPlugin(clazz: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return pluginAttachHelper.pluginManager.findPlugin(clazz) as T
    }

    override fun getCurFragment(): Fragment? {
        return null
    }

    fun getTabbarContainerId(): Int {
        return LayoutResources.tabbarContainer
    }

    override fun getContainerMapIfNotExist(): ConcurrentHashMap<String, Any> {
        // A new empty map is returned on every call; nothing is kept between calls.
        return ConcurrentHashMap()
    }

    override fun getWidget(): Widget {
        return widget ?: Widget(this, getCustomRoot(), getCustomContent(), false)
    }

    override fun getFloatViewProvider(): Player {
        return floatWindowHelper.getOrCreateFloatViewProvider()
    }

    override fun getFloatWindowFlag(): StackTransition {
        return floatWindowHelper.getFloatFlag()
    }

    override fun setFloatViewProvider(value: Player) {
        floatWindowHelper.setCustomFloatViewProvider(value)
    }

    override fun setFloatWindowFlag(flag: StackTransition) {
        floatWindowHelper.setFloatFlag(flag)
    }

    override fun dismissAllFloatWindow(animate: Boolean) {
        floatWindowHelper.setFloatEnabled(animate)
    }

    override fun onFloat() {
        floatWindowHelper.onPageCreate()
    }

    override fun onUnFloat(returnToPreviousPage: Boolean) {
        floatWindowHelper.clearTag(returnToPreviousPage)
    }

    override fun getUniversalLink(): String {
        // Falls back to an empty string when no current tab name is available.
        return tabBuilder.getCurrentTabName() ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dark-mode ability is read from remote config only after the terms are confirmed;
        // otherwise it defaults to enabled.
        val darkModeEnabled = if (termConfirmed) {
            ServiceLocator.getService(IConfigService::class.java)
                .getBoolean("enableDarkModeAbility", true)
        } else {
            true
        }
        ThemeManager.getInstance().init(darkModeEnabled)
        FontScaleManager.getInstance().init()
        // Runs before super.onCreate, which restores saved state from the same bundle.
        BundleClassLoaderHelper.restoreClassLoaders(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        LaunchSpanTracer.trace("PageCreate_setContentView") {
            pluginAttachHelper.attachToActivity(this) {
                setContentView(it)
            }
            // Restores orientation from the saved "oritation" key, defaulting to portrait on a
            // fresh start or when the key is absent.
            this.requestedOrientation = savedInstanceState?.getInt("oritation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            if (termConfirmed){
                KeyboardHeightHelper(this, getCustomRoot(), true, this)
            }
        }
        LaunchSpanTracer.trace("PageCreate_NewWidget") {
            // Caches the widget, so later getWidget calls return this same instance.
            this.widget = getWidget()
        }
        LaunchSpanTracer.trace("PageCreate_AppUpgrade#force") {
            ServiceLocator.getService(IAppUpgradeService::class.java).forceAppUpgradeIfConfiged()
        }
        LaunchSpanTracer.trace("PageCreate_TabBuilder#create") {
            if (termConfirmed) {
                tabBuilder.initWithIntent(intent)
            }
        }
        LaunchSpanTracer.trace("PageCreate_PluginManager#create") {
            pluginManager.start(intent)
        }
        BootstrapLogic.onRootPageDidShow()
        handleGotoTabIntent(intent)
        // The fold-screen report is deferred by 3000 ms after creation.
        MainThreadExecutor.postDelayed({
            reportFoldScreenState()
        }, 3000L)
    }

    override fun onDestroy() {
        CrashGuard.getInstance().resetIfExpired()
        ActivityOnResultHelper.unregister(this)
        pluginManager.onDestroy2()
        if (termConfirmed) {
            tabBuilder.onDestroy()
        }
        MainThreadExecutor.removeAll()
        super.onDestroy()
        // Balances the register call in onCreate, so ExitEvent is no longer delivered after
        // destruction.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ExitEvent) {
        logger.info("exit event: ${event.reason}")
        finish()
    }

    override fun onBackPressed() {
        // A press counts as the second one when ClickDebouncer reports a repeat within 2000 ms;
        // only then does the default back handling run.
        val isSecondPress = ClickDebouncer.isRapidClickWithin(2000L)
        if (isSecondPress) {
            super.onBackPressed()
        } else {
            val currentIndex = tabBuilder.getSelectedIndex()
            // On a first press away from the first tab, the first tab is selected and the toast
            // asks the user to press again to exit.
            if (currentIndex != 0) {
                tabBuilder.selectTab(0)
            }
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getContainerViewId(): Int {
        return LayoutResources.fragmentContainer
    }

    override fun onResume() {
        super.onResume()
        if (termConfirmed) {
            tabBuilder.onResume()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so getIntent and getPageArguments see the new extras later.
        setIntent(intent)
        val extras = intent.extras
        val uri = intent.data
        LogUtil.info("main onNewIntent: $extras, uri: $uri")
        handleGotoTabIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        if (termConfirmed) {
            tabBuilder.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        if (termConfirmed) {
            tabBuilder.onStop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.info("requestCode: $requestCode, resultCode: $resultCode, data: $data")
        ActivityOnResultHelper.dispatchActivityResult(this, requestCode, resultCode, data)
        pluginManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun switchTab(groupId: String): Boolean {
        // Posted with zero delay, so the selection runs on a later main-loop pass; true is
        // returned before the tab actually changes.
        MainThreadExecutor.postDelayed({selectTabByGroupId(groupId)}, 0L)
        return true
    }

    private fun selectTabByGroupId(groupId: String) {
        tabBuilder.selectTabByGroup(groupId)
    }

    override fun getShare(): ShareHelper {
        return shareHelper
    }

    private fun handleGotoTabIntent(intent: Intent?) {
        if (intent != null) {
            val gotoTabName = intent.getStringExtra("gotoTab")
            // A missing or empty "gotoTab" extra leaves the current tab unchanged.
            if (gotoTabName != null && gotoTabName.isNotEmpty()) {
                MainThreadExecutor.postDelayed({selectTabByName(gotoTabName)}, 0L)
            }
        }
    }

    private fun selectTabByName(tabName: String) {
        // The tab name is passed as a group id, so names and group ids share one lookup.
        tabBuilder.selectTabByGroup(tabName)
    }

    /************************** 导航拦截实现 *****************************/

    override fun interceptByActivity(scheme: String, postHandler: RouterCallback?): Boolean {
        LogUtil.info("interceptByActivity schema: $scheme")
        // Resolves the scheme through NavigationRouter; an interrupted navigation is dropped
        // silently.
        NavigationRouter.navigate(scheme, "", object : InterceptorCallback {
            override fun onContinue(postcard: Postcard?) {
                val tabIndex = PageGroupHelper.getTabIndexBySchema(scheme)
                LogUtil.info("activity intercept groupID: $tabIndex")
                // An index of -1 means no tab matches the scheme, so the scheduler opens it as a
                // normal page and receives postHandler.
                if (tabIndex != -1) {
                    MainThreadExecutor.postDelayed({selectTabByIndex(tabIndex)}, 0L)
                } else {
                    ServiceLocator.getService(ISchedulerService::class.java).noCheckNavigateTo(
                        this@MainActivity,
                        scheme,
                        true,
                        postHandler
                    )
                }
            }

            override fun onInterrupt(e: Throwable?) {
            }
        })

        // Always reports the navigation as handled, whatever the router later decides.
        return true
    }

    private fun selectTabByIndex(tabIndex: Int) {
        tabBuilder.selectTab(tabIndex)
    }

    /************************** JsBridge实现 **************************/

    private val shareHelperLazy = lazy {
        // The helper is built lazily, and every bridge call it makes is forwarded back into this
        // activity's invokeCall.
        ShareHelper(object : CallInvoker{
            override fun invokeCall(
                action: InvokeAction,
                methodName: String,
                param: JSONObject?,
                callback: ResultCallback<Any?, Any?>?
            ) {
                this@MainActivity.invokeCall(action, methodName, param, callback)
            }
        })
    }

    private val shareHelper
        get() = shareHelperLazy.value

    override fun invokeCall(
        action: InvokeAction,
        methodName: String,
        param: JSONObject?,
        callback: ResultCallback<Any?, Any?>?
    ) {
        // Only the method name and params reach the tabs; action and callback are not used, so no
        // result is returned to the caller.
        tabBuilder.broadcastJsMethod(methodName, param)
    }

    private fun reportFoldScreenState() {
        // Posts IndexEvent(0) before sending the fold-screen report.
        EventBus.getDefault().post(IndexEvent(0))
        // Both flags are sent as "1" or "0" strings in the report's first and second v-params.
        val isExpanded = if (FoldScreenManager.isExpanded()) "1" else "0"
        val isTripleDevice = if (FoldScreenConfig.isTripleFoldDevice()) "1" else "0"
        lctReporter.withVParam1(isExpanded)
            .withVParam2(isTripleDevice)
            .browse("app_native.system.folding_screen")
    }
}

/*
 * Hosts pages inside an activity whose layout comes from PluginHost. onCreate attaches the holder,
 * which supplies the root views used by the setContentView overloads, the loading view, Widget and
 * the dialog container. A PageContext bound later through bindPageContext feeds the style,
 * navigation bar and pull-down refresh handlers, which read its widgetState. Lifecycle callbacks
 * are forwarded to the plugin manager, the float window helper and, through ServiceLocator, the
 * IWidgetService page listener. onCreate registers with EventBus and onDestroy unregisters it,
 * along with the ActivityOnResultHelper entry keyed by this activity's hash code. Orientation
 * survives recreation through the "oritation" key written in onSaveInstanceState.
 */
package com.tencent.fennovex.widget.base.page

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.device.DeviceInfo
import app.device2.AppInfoFacade
import app.events.BackgroundPlayEvent
import app.navigation2.Player
import app.navigation2.StackTransition
import app.pagehost.PluginHost
import app.pagehost.PluginManager
import app.res.ids.LayoutResources
import app.device2.CarrierInfo
import app.util5.ProcessUtils
import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KAppUtils
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.base.PageScene
import com.tencent.fennovex.foldscreen.FoldScreenManager
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fennovex.sdk_impl.bridge.ShareBridge
import com.tencent.fennovex.widget.ActivityOnResultHelper
import com.tencent.fennovex.widget.IWidgetService
import com.tencent.fennovex.widget.base.page.helper.Widget
import com.tencent.fennovex.widget.base.page.helper.floatwindow.FloatWindowHelper
import com.tencent.fennovex.widget.base.page.widget.loading.LoadingView
import com.tencent.fennovex.widgetframework_impl.base.UnBusinessEnhanceActivity
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import lifecycle.ActivityHandler
import logging.Logger3
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import page.BasePageFragment
import page.PageHost
import page.PageStyleHelper
import page.WidgetHost
import page.state.ContainerLinkSource
import page.state.PageStateHolder
import containerevent.SingletonFlagEvent
import router2.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import callback.ResultCallback
import com.tencent.fennovex.helper.share.ShareConfig

abstract class BaseActivity : UnBusinessEnhanceActivity(), ContainerLinkSource,
    PageHost, PageBridgeHost, WidgetHost {

    companion object

    /**
     * Default id for the tab bar container; subclasses may override it.
     */
    open val tabbarContainerId: Int
        get() = LayoutResources.tabbarContainer

    /**
     * 多页面lifecycle 管理器
     */
    open val pageLifeObserver: LifecycleOwner
        get() = this

    /**
     * Stays null until bindPageContext runs, so its readers return null, do nothing or hand back a
     * fresh PageContext.
     */
    private var pageContext: PageContext? = null
    /**
     * Owns pageRoot, customRoot, contentRoot and the plugin manager; the roots are only usable
     * after attachToActivity in onCreate.
     */
    private val containerHolder = PluginHost()

    // 设置Widget
    private lateinit var widget: Widget

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate assigns widget.
     */
    override fun getWidget(): Widget = widget

    /**
     * Built with this activity at construction; onResume, onStop and onDestroy drive its page
     * hooks.
     */
    private val floatWindowHelper = FloatWindowHelper(this)

    private var loadingView: LoadingView? = null
    /**
     * Picks the show delay in showFullScreenLoading: true gives 0 ms, false gives 800 ms.
     */
    private var animateLoading: Boolean = true

    /**
     * Creates the loading view once, on first use; if contentRoot is null the view is kept but
     * never attached.
     */
    private fun ensureLoadingView() {
        if (loadingView == null) {
            val view = LoadingView(this)
            loadingView = view
            containerHolder.contentRoot?.addView(view)
        }
    }

    /**
     * 需要在根activity判断是否结束
     */
    open fun taskRootFinishFlag() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the saved-state bundles already carry this activity's
        // class loader when the framework reads them.
        BundleClassLoaderHelper.restoreClassLoaders(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        val processName = ProcessUtils.getProcessName(applicationContext)
        Logger3.debug("${javaClass.simpleName} onCreate processName: $processName")
        //注册事件
        EventBus.getDefault().register(this)

        // 恢复保存的屏幕方向，默认竖屏
        requestedOrientation = savedInstanceState?.getInt("oritation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The callback receives the root view; super.setContentView is needed because this class's
        // own setContentView overloads add into contentRoot instead of setting the window content.
        containerHolder.attachToActivity(this) {
            beforeSetContentView()
            super.setContentView(it)
            afterSetContentView()
        }

        Logger3.info("TEST: customRoot Activity: ${customRoot}")
        // Must follow attachToActivity, since customRoot and customContent throw
        // IllegalArgumentException while the holder's roots are null.
        widget = Widget(this, customRoot, customContent)
        // Hands the launch intent to the plugins once the layout exists.
        containerHolder.pluginManager.handleIntent(intent)

        // A non-root activity relaunched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes itself
        // unless taskRootFinishFlag returns false; infix and binds tighter than !=, so the test is
        // (flags and FLAG) != 0.
        if (taskRootFinishFlag() && !isTaskRoot && intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        }

        // Non-null saved state means the activity is being recreated, so a "hot" launch is
        // reported; a null version name is sent as an empty string.
        if(savedInstanceState != null){
            val map = HashMap<String, Any>()
            map["appVersion"] = AppInfoFacade.getVersionName(this) ?: ""
            map["buildNo"] = AppInfoFacade.getVersionCode(this)
            map["model"] = DeviceInfo.model
            map["carrier"] = CarrierInfo.getCarrier(this)
            ReporterHub.reportInfo(KModule.launch, "hot", map)
        }
    }

    /**
     * Subclasses that override this replace the system bar flag changes unless they call super.
     */
    open fun afterSetContentView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    /**
     * 子类可以根据智研需修改其他pageContext的内容
     */
    open fun configPageContextHook(pageContext: PageContext) {
    }

    /**
     * Runs inside the attach callback, just before the root view becomes the window content.
     */
    open fun beforeSetContentView() {
    }

    // Window flags saved before switching to fullscreen in landscape
    private var savedOrientation: Int = 0

    /**
     * savedOrientation holds window flags, not an orientation. Landscape captures them before
     * adding FLAG_FULLSCREEN, and portrait reapplies them with themselves plus FLAG_FULLSCREEN as
     * the mask. Before any
     * landscape change that value is 0, so the call changes nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Overwritten on every landscape change, so portrait restores the flags from the
                // most recent one.
                savedOrientation = window.attributes.flags
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            }

            Configuration.ORIENTATION_PORTRAIT -> {
                window.setFlags(
                    savedOrientation,
                    if (savedOrientation != 0) savedOrientation or WindowManager.LayoutParams.FLAG_FULLSCREEN else 0
                )
            }
        }
    }

    /**
     * The view is added under contentRoot; with no contentRoot nothing is added.
     */
    override fun setContentView(view: View?) {
        containerHolder.contentRoot?.addView(view)
    }

    /**
     * Null throws at once; without contentRoot the transaction commits with nothing added, and
     * executePendingTransactions runs it before returning.
     */
    open fun setContentView(fragment: Fragment?) {
        if (fragment == null) throw NullPointerException("fragment is null")
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        containerHolder.contentRoot?.let {
            fragmentTransaction.add(it.id, fragment)
        }
        fragmentTransaction.commit()
        fragmentManager.executePendingTransactions()
    }

    /**
     * Inflates straight into contentRoot; with a null root the inflated view is returned by
     * inflate but attached nowhere.
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        LayoutInflater.from(this).inflate(layoutResID, containerHolder.contentRoot)
    }

    open fun showFullScreenLoading() {
        showFullScreenLoading("加载中")
    }

    /**
     * Posted to the UI thread so it can be called from any thread.
     */
    open fun showFullScreenLoading(message: String?) {
        runOnUiThread {
            ensureLoadingView()
            loadingView?.let {
                it.setMessage(message)
                it.showDelayed(true, if (animateLoading) 0 else 800)
            }
        }
    }

    /**
     * Does nothing if loading was never shown, as loadingView is still null.
     */
    open fun hideFullScreenLoading() {
        runOnUiThread {
            loadingView?.hide()
        }
    }

    /**
     * Replaces whatever sits in fragmentContainer; commitAllowingStateLoss lets this run after
     * onSaveInstanceState, though such a change is not kept in saved state.
     */
    fun addFragment(fragment: BasePageFragment) {
        val supportFragmentManager = supportFragmentManager
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            LayoutResources.fragmentContainer,
            fragment
        )
        fragmentTransaction.setCustomAnimations(0, 0, 0, 0)
        fragmentTransaction.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    fun removeFragment(fragment: BasePageFragment) {
        val supportFragmentManager = supportFragmentManager
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.remove(fragment)
        fragmentTransaction.setCustomAnimations(0, 0, 0, 0)
        fragmentTransaction.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Closes duplicate pages: if another activity posts for the same key with an equal flag, this
     * one finishes. Example: source "a", this "a" finishes; this absent becomes "" and stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: SingletonFlagEvent) {
        val key = event.key
        val tabKey = event.source.getContainerFlag(key) as String
        val thisTag = (getContainerFlag(key) ?: "") as String
        if (this != event.source) {
            if (TextUtils.equals(tabKey, thisTag)) {
                // 其他页面发出的事件且容器标记相同时关闭当前页面
                finish()
            }
        }
    }

    /**
     * The float window overrides below all delegate to floatWindowHelper.
     */
    override fun getFloatWindowFlag(): StackTransition = floatWindowHelper.getFloatFlag()

    override fun setFloatWindowFlag(flag: StackTransition) = floatWindowHelper.setFloatFlag(flag)

    override fun onFloat() = floatWindowHelper.onPageCreate()

    override fun onUnFloat(clearTag: Boolean) = floatWindowHelper.clearTag(clearTag)

    override fun getFloatViewProvider(): Player {
        return floatWindowHelper.getOrCreateFloatViewProvider()
    }

    override fun setFloatViewProvider(value: Player) = floatWindowHelper.setCustomFloatViewProvider(value)

    /**
     * immdate is passed straight through as the enabled value.
     */
    override fun dismissAllFloatWindow(immdate: Boolean) =
        floatWindowHelper.setFloatEnabled(immdate)

    /**
     * Reports the show scene for the page_scheme extra, empty if absent; any exception from the
     * lookup, cast or listener is swallowed so resume continues.
     */
    override fun onResume() {
        super.onResume()
        floatWindowHelper.onPageResume(this)
        try {
            val pageScheme = intent.getStringExtra("page_scheme") ?: ""
            (ServiceLocator.getService(IWidgetService::class.java) as IWidgetService)
                .invokePageListener(pageScheme, PageScene.ShowScene.Activity, this)
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        if (!FoldScreenManager.isExpanded()) {
            // Skipped while the fold screen is expanded; missing extras are replaced by an empty
            // Bundle.
            floatWindowHelper.onPageStop(this, intent.extras ?: Bundle())
        }
        super.onStop()
    }

    override fun getPageActivity(): AppCompatActivity = this

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: BackgroundPlayEvent) {
        // Null data becomes an empty JSON object; invokeCall is a no-op here, so only subclasses
        // act on it.
        val jsObject = JSONObject(event.data ?: mapOf<String, Any>())
        invokeCall(InvokeAction.JS, event.type, jsObject, null)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // "oritation" is the key onCreate reads back to restore requestedOrientation.
        savedInstanceState.putString("app", "fennovex")
        savedInstanceState.putInt("oritation", requestedOrientation)
        super.onSaveInstanceState(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors onResume with the exit scene and the same swallowed exceptions.
        try {
            val pageScheme = intent.getStringExtra("page_scheme") ?: ""
            (ServiceLocator.getService(IWidgetService::class.java) as IWidgetService)
                .invokePageListener(pageScheme, PageScene.ExitScene.Activity, this)
        } catch (e: Exception) {
        }

        // Matches the key ActivityOnResultHelper.startActivityForResult registers, the activity's
        // hashCode, so a pending listener is dropped.
        ActivityOnResultHelper.unregister(this)
        KAppUtils.unregisterLoginObserver(this)
        //反注册事件
        EventBus.getDefault().unregister(this)
        containerHolder.pluginManager.onDestroy()

        floatWindowHelper.detachPermissionListener()
    }

    override fun onMenuIconClick() {
        // context is this activity; before bindPageContext getShare is null and no panel opens.
        context?.let { getShare()?.showSharePanelWithTemplate(it, ShareConfig.TYPE_WEB, null, null, null, null) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A launcher MAIN intent does not replace the stored intent, so page_scheme and extras
        // from the earlier launch stay; the plugin manager still gets every new intent.
        if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER) || Intent.ACTION_MAIN != intent.action) {
            setIntent(intent)
        }
        containerHolder.pluginManager.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper removes its listener on delivery, so it gets only the first result for this
        // activity; plugins see every result.
        ActivityOnResultHelper.dispatchActivityResult(this, requestCode, resultCode, data)
        containerHolder.pluginManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 全局更新navagation bar右上角按钮
     */
    override fun configureNaviBarRightItems(data: Map<String, *>?) {
        // Only an ArrayList is kept; anything else becomes null, which clears pendingCallback once
        // a ready container is found.
        val items = data?.get("items") as? ArrayList<*>
        // Returns a container only when the bound page's webPageState reports isReady.
        val container = this.findActiveContainer()
        @Suppress("UNCHECKED_CAST")
        container?.webPageState?.pendingCallback?.value = items as List<Map<String, Any>>?
    }

    override fun configPluginHook(pluginAttachHelper: PluginManager) {}

    /**
     * 全局更新Pull Down Refresh
     */
    override fun configurePullDownRefresh(data: Map<String, *>?) {
        // These casts throw when a key is present with a different type. "timeout" may be any
        // number; it is converted to the alpha float.
        val title = data?.get("title") as String?
        val customView = data?.get("image") as String?
        val textColor = data?.get("color") as String?
        val isInteractive = data?.get("custom") as Boolean?
        val alpha = (data?.get("timeout") as Number?)?.toFloat()

        // Returns early unless the page is loading; see resolveRefreshState.
        val resolved = resolveRefreshState()
        val container = resolved.first ?: return
        container.pageUiState.let { state ->
            if (!TextUtils.isEmpty(textColor)) {
                try {
                    // Unparseable colour strings throw and are logged, while the remaining fields
                    // are still set.
                    state.textColor.value = Color.parseColor(textColor)
                } catch (ignored: Exception) {
                    Logger3.error(ignored.toString())
                }
            }

            // title is stored in customView and the image string in pendingAction; absent keys
            // write null. Defaults are false for isInteractive and 0.80 for alpha.
            state.customView.value = title
            state.pendingAction.value = customView
            state.isInteractive.value = isInteractive ?: false
            state.alpha.value = alpha ?: 0.80f
        }
    }

    /**
     * start Pull Down Refresh
     */
    override fun startPullDownRefresh() {
        // Both members are null unless the page is loading, and then every call below does
        // nothing.
        val resolved = resolveRefreshState()
        val container = resolved.first
        val rootView = resolved.second
        // UI swipe immediate
        val refreshLayout = rootView?.refreshLayout
        refreshLayout?.autoRefresh()
        val alpha = container?.pageUiState?.alpha?.value ?: 0.80f
        // Example: alpha 0.80 gives 800 ms, so finishRefresh runs 1100 ms after autoRefresh.
        val animeDuration = (alpha * 1000L).toLong()
        // finish refreshing after the configured delay
        refreshLayout?.postDelayed({
            refreshLayout.finishRefresh()
        }, animeDuration + 300L)
    }

    /**
     * stop Pull Down Refresh
     */
    override fun stopPullDownRefresh() {
        val resolved = resolveRefreshState()
        val rootView = resolved.second
        rootView?.refreshLayout?.finishRefresh()
    }

    /**
     * Returns both or neither: (widgetState, widget) only while isLoading is true, otherwise
     * (null, null); all three refresh methods rely on this.
     */
    private fun resolveRefreshState(): Pair<PageStateHolder?, Widget?> {
        if (pageContext?.widgetState?.pageUiState?.isLoading?.value == true) {
            return Pair(this.pageContext?.widgetState, widget)
        }
        return Pair(null, null)
    }

    /**
     * Null until a PageContext is bound.
     */
    override fun getShare(): ShareBridge? = pageContext?.bridge


    private fun findActiveContainer(): PageStateHolder? {
        if (null != this.pageContext && pageContext!!.widgetState.webPageState.isReady.value) {
            return pageContext?.widgetState
        }
        return null
    }

    /**
     * Backs the container flags that onEvent compares; ConcurrentHashMap rejects null keys and
     * values.
     */
    var containerFlagMap = ConcurrentHashMap<String, Any>()

    override fun getContainerMapIfNotExist(): ConcurrentHashMap<String, Any> {
        return containerFlagMap
    }

    /**
     * Re-reads and reapplies the bound page's style; does nothing before binding, and any
     * Throwable is ignored.
     */
    override fun onUiModeChanged(newConfig: Configuration) {
        // 深色浅色模式变换时重新应用页面style
        Logger3.debug("BaseActivity onThemeModeChanged")
        try {
            pageContext?.let {
                PageStyleHelper.applyStyle(it, with(PageStyleHelper) { it.readStyle() })
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * When nothing is bound, a new unstored PageContext is returned on each call.
     */
    override fun getCurrentPageContext(): PageContext = pageContext ?: PageContext()

    override fun bindPageContext(pageContext: PageContext) {
        Logger3.info("[WidgetStyle] BindContext: ${pageContext.url}")
        // Compared with equals, so rebinding an equal context skips the hook, widget binding and
        // styling.
        if (this.pageContext == pageContext) {
            Logger3.info("[WidgetStyle] BindContext same context, ignore")
            return
        }

        this.pageContext = pageContext
        // The hook sees the new context before the edge-to-edge flag and widget binding, so it can
        // change what they read.
        configPageContextHook(pageContext)

        // 根据页面style配置同步 EdgeToEdge 开关
        pageContext.widgetState.webPageState.isFloating.value = shouldApplyEdgeToEdge()

        widget.bind(this, pageContext)

        // 应用下style设置
        try {
            PageStyleHelper.applyStyle(pageContext, with(PageStyleHelper) { pageContext.readStyle() })
        } catch (ignored: Throwable) {
        }
    }

    override fun onNaviBarLeftIconClick(): Boolean = false

    override fun onToolbarClick() {

    }

    /**
     * These three getters throw until attachToActivity has created the holder's roots.
     */
    override fun getDialogContainer(): ViewGroup {
        return containerHolder.pageRoot
            ?: throw IllegalArgumentException("dialogContainer is null")
    }
    override fun getCustomRoot(): ViewGroup {
        return containerHolder.customRoot
            ?: throw IllegalArgumentException("customRoot is null")
    }
    override fun getCustomContent(): ViewGroup {
        return containerHolder.contentRoot
            ?: throw IllegalArgumentException("customContent is null")
    }

    /**
     * Empty override, so transition animations requested through this method are ignored.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {}

    override fun configureTabBarItem(data: Map<String, *>?, fragment: Fragment?) {

    }

    override fun onNaviBarLeftXIconClick(): Boolean {
        return false
    }

    /**
     * No-op here; subclasses override it to handle calls such as those from BackgroundPlayEvent.
     */
    override fun invokeCall(
        action: InvokeAction?,
        methodName: String?,
        data: JSONObject?,
        callback: ResultCallback<*, *>?
    ) {
    }


    /**
     * Get plugin from the container's plugin manager
     * @param clazz the class of plugin
     * @return plugin
     */
    open fun <T : ActivityHandler> getPlugin(clazz: Class<T>): T {
        // The cast to T is unchecked at runtime because of type erasure.
        return containerHolder.pluginManager.findPlugin(clazz) as T
    }

    /**
     * Null when the intent has no extras.
     */
    open val pageArguments: Bundle?
        get() = intent?.extras

    override fun getUniversalLink(): String = ""

    override fun getContainerViewId(): Int = LayoutResources.containerView

    override fun getContext(): Activity = this

    override fun getCurFragment(): Fragment? = null
}

/*
 * Hosts one page in an activity, installs the page's view tree and forwards lifecycle, key, result
 * and intent callbacks to the page's plugins. Pull-down refresh and toolbar settings go to this
 * activity's own page model when it enables them, otherwise to the first visible fragment page
 * that does. A keyboard height listener converts pixel heights by the page's pixel ratio and sends
 * them through invokeBridgeCall, which is also where share clicks and invokeCall end up. Pages
 * that share a container flag value are kept single through an EventBus event, so registration in
 * onCreate must be paired with unregistration in onDestroy.
 */
package com.tencent.fennovex.widget_impl.base.page

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.common2.AppContext
import app.device2.AppInfoFacade
import app.device.DeviceInfo
import butterknife.ButterKnife
import com.cybelio.kmm.business.helper.KAppUtils
import com.cybelio.kmm.kjson.GsonHelper
import com.cybelio.kmm.kreporter.KModule
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.fennovex.base.PageScene
import app.share.ShareManager
import com.tencent.fennovex.sdk_impl.bridge.WebPageBridge
import com.tencent.fennovex.sdk_impl.bridge.ActivityResultListener
import com.tencent.fennovex.widget.IWidgetService
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetAttachHelper
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel
import com.tencent.fennovex.widget.base.page.helper.floatwindow.FloatWindowHelper
import com.tencent.fennovex.widget_impl.base.page.widget.keyboard.KeyboardHeightProvider
import com.tencent.fennovex.widget_impl.base.page.widget.loading.LoadingView
import com.tencent.fennovex.widget_impl.base.page.widget.refresh.ExtSmartRefreshLayout
import com.tencent.fennovex.widgetframework_impl.base.UnBusinessEnhanceActivity
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import app.device2.CarrierInfo
import app.display.DensityUtil
import containerevent.SingletonFlagEvent
import app.navigation2.Player as FloatPlayer
import app.navigation2.StackTransition as FloatWindowFlag
import log.Logger2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import page.state.ContainerLinkSource
import com.tencent.fennovex.page.InvokeAction
import callback.ResultCallback
import app.widget.page.PageContainerUtils as HippyPageHelper
import app.widget.page.WidgetPage
import app.pagehost.PluginManager as PageAttachHelper
import pageview.PageViews
import lifecycle.ActivityHandler as PagePlugin
import report.ReportLogger
import res.IdRes
import router2.ServiceLocator
import tabbar.TabbarHost
import app.runtime.ProcessHelper
import app.display.Fit750DensityUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Abstract base for page activities; content set through the setContentView overloads goes into
 * the custom content area rather than replacing the window root.
 */
@JvmSuppressWildcards // Java pages override the bridge's Map<String, Object> methods
abstract class BaseActivity :UnBusinessEnhanceActivity(),TabbarHost,
    WidgetPage, WebPageBridge, ContainerLinkSource {
    /**
     * Activity 窗口设置的flag
     */
    private var savedWindowFlags = 0
    /**
     * Creates the loading view once and adds it to the custom content; later calls reuse it.
     */
    private fun ensureLoadingView(){
        if(loadingView==null){
            loadingView= LoadingView(this)
            pageViews.customContent.addView(loadingView)
        }
    }

    private val pageViews = PageViews()
    private var loadingView: LoadingView? = null
    private val floatWindowHelper = FloatWindowHelper(this)
    /**
     * Created on first use, so pages that never show the dialog never build it.
     */
    private val loadingDialog: KLoading by lazy { KLoading(this) }
    /**
     * Built on first share action, with a callback that forwards share clicks to invokeBridgeCall.
     */
    private val shareHelperLazy: ShareManager by lazy {
        ShareManager(
            BridgeCallback(
                this
            )
        )
    }
    /**
     * Backing store handed out by getContainerMapIfNotExist; being concurrent, it can be read and
     * written off the main thread.
     */
    var containerFlagMap = ConcurrentHashMap<String, Any>()

    /**
     * Pending result listeners keyed by request code; registering the same code again replaces the
     * earlier listener.
     */
    private val jsListeners = HashMap<Int, ActivityResultListener>()
    /**
     * While true, the full-screen loading view shows with no delay instead of 800 ms.
     */
    private var fastLoading = true
    /**
     * Replaces whatever is in the page container, without animations, and runs the transaction at
     * once so the fragment is attached when this returns; commitAllowingStateLoss lets it run even
     * after state is saved.
     */
    fun addFragment(fragment: Fragment) {
        val old = supportFragmentManager.beginTransaction()
        old.replace(IdRes.pageContainer, fragment)
        old.setCustomAnimations(0, 0, 0, 0)
        old.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Runs right after the root view is installed; full-screen styles get transparent status and
     * navigation bars so content can draw behind them.
     */
    open fun afterSetContentView() {
        with(window) {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val config = getWidgetConfig()
            if (config?.style?.value?.isFullScreen() == true) {
                statusBarColor = Color.TRANSPARENT
                navigationBarColor = Color.TRANSPARENT
            }
        }
    }

    open fun beforeSetContentView() {
    }

    override fun configureNaviBarRightItems(args: Map<String, *>?) {
        // A value that is not an ArrayList becomes null, which clears the menu items; if no page
        // has a visible nav bar nothing is set.
        val items = args?.get("items") as? ArrayList<*>
        @Suppress("UNCHECKED_CAST")
        getActiveToolbarWidget().first?.navState?.menuItems?.value = items as List<Map<String, Any>>?

    }

    /**
     * Missing keys fall back to custom = false and timeout = 0.8 s. "timeout" is read as any
     * number and converted to Float.
     */
    override fun configurePullDownRefresh(args: Map<String, *>?) {
        val victext:String? = args?.get("title") as String?
        val imgUrl:String? = args?.get("image") as String?
        val color:String? = args?.get("color") as String?
        val isCustom: Boolean? = args?.get("custom") as Boolean?
        val timeout: Float? = (args?.get("timeout") as Number?)?.toFloat()
        // The toolbar style fields are reused here: custom goes into translucent and timeout into
        // alpha, and startPullDownRefresh reads the timeout back from alpha.
        getActiveRefreshLayoutWidget().first?.toolbarStyle?.let {
            it.title?.value = victext
            it.backgroundImage?.value = imgUrl
            it.translucent?.value = isCustom?:false
            it.alpha?.value = timeout?:0.8f
        }
        getActiveRefreshLayoutWidget().second?.refreshLayout?.let{
            // An unparsable color string is logged and otherwise ignored, leaving the header color
            // unchanged.
            if (!TextUtils.isEmpty(color)) {
                try {
                    it.setHeaderTextColor(Color.parseColor(color))
                } catch (e: Exception) {
                    Logger2.d(e.toString())
                }
            }
        }
    }

    override fun configureTabBarItem(args: Map<String, *>?, fragment: Fragment) {

    }

    override fun configPluginHook(pageAttachHelper: PageAttachHelper) {
    }

    override fun configWidgetHook(config: PageModel) {
    }

    override fun dismissAllFloatWindow(force: Boolean) {
        // The force argument is passed straight through as the float-enabled setting.
        floatWindowHelper.setFloatEnabled(force)
    }

    /**
     * Requires this activity's page model to be set; returns the activity's own model and views
     * when it enables pull-down refresh, else the first visible WidgetPage fragment that does,
     * else a pair of nulls.
     */
    fun getActiveRefreshLayoutWidget(): Pair<PageModel?, WidgetAttachHelper.ViewHolder?> {
        if(getWidgetConfig()!!.style?.value?.enablePullDownRefresh == true){
            return Pair(getWidgetConfig(), getWidget())
        }else{
            this.supportFragmentManager.fragments.forEach{
                if(it is WidgetPage){
                    if(it.isVisible&&it.widgetConfig!!.style?.value?.enablePullDownRefresh == true){
                        return Pair(it.widgetConfig, it.widget)
                    }
                }
            }
        }
        return Pair(null, null)
    }

    /**
     * Same search as getActiveRefreshLayoutWidget, but the test is whether the nav bar is visible.
     */
    fun getActiveToolbarWidget():Pair<PageModel?, WidgetAttachHelper.ViewHolder?>{
        if(getWidgetConfig()!!.navState.isNavBarVisible()){
            return Pair(getWidgetConfig(), getWidget())
        }else{
            this.supportFragmentManager.fragments.forEach{
                if(it is WidgetPage){
                    if(it.isVisible&&it.widgetConfig!!.navState.isNavBarVisible()){
                        return Pair(it.widgetConfig, it.widget)
                    }
                }
            }
        }
        return Pair(null,null)
    }

    override fun getContainerFlag(key: String?): Any? {
        return HippyPageHelper.getContainerFlag(this, key)
    }

    /**
     * 当containerFlag没有标记或者为空时候的默认flag
     * @param key String
     * @param def Any?
     * @return Any?
     */
    override fun getContainerFlag(key: String?, def: Any?): Any? {
        return HippyPageHelper.getContainerFlagOrDefault(this, key, def)
    }

    /**
     * Always returns the same map, so flags written through it persist for the life of the
     * activity.
     */
    override fun getContainerMapIfNotExist(): ConcurrentHashMap<String, Any> {
        return containerFlagMap
    }

    override fun getContainerViewId(): Int {
        return IdRes.containerView
    }

    override fun getContext(): Activity {
        return this
    }

    override fun getCurFragment(): Fragment? {

        return null
    }

    override fun getCustomContent(): ViewGroup {
        return pageViews.customContent
    }

    override fun getCustomRoot(): ViewGroup {
        return pageViews.customRoot
    }

    override fun getDialogContainer(): ViewGroup {
        return pageViews.dialogContainer
    }

    override fun getFloatViewProvider(): FloatPlayer? {
        return floatWindowHelper.getOrCreateFloatViewProvider()
    }

    override fun getFloatWindowFlag(): FloatWindowFlag? {
        return floatWindowHelper.getFloatFlag()
    }

    override fun getJsValueObject(): JSONObject {
        return HippyPageHelper.createPageJson(this)
    }

    fun getLoading(): KLoading {
        return loadingDialog
    }

    override fun getPageActivity(): AppCompatActivity {
        return this
    }

    override fun getPageArguments(): Bundle? {
        return intent.extras
    }

    override fun getPageLifeObserver(): LifecycleOwner {
        return this
    }

    open fun getPageStatusBarAnimator(): WidgetPage.AnimatorHolder? {
        return HippyPageHelper.getAnimatorHolder(this)
    }

    /**
     * The cast is unchecked; asking for a plugin type that was never registered fails at the call
     * site, not here.
     */
    open fun <T : PagePlugin> getPlugin(key: Class<T>): T {
        return pageViews.pluginHelper.findPlugin(key) as T
    }

    /**
     * Every Resources this activity hands out goes through Fit750DensityUtils.applyFit first, so
     * resource lookups see the adjusted values.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        Fit750DensityUtils.applyFit(res)
        return res
    }

    override fun getShare(): ShareManager {
        return getShareHelper()
    }

    override fun getTabbarContainerId(): Int {
        return IdRes.tabbarContainer
    }

    override fun getUniversalLink(): String {
        return ""
    }

    override fun getWidget(): WidgetAttachHelper.ViewHolder {
        return pageViews.widgetHelper.views
    }

    override fun getWidgetConfig(): PageModel? {
        return pageViews.widgetHelper.pageModel
    }

    /**
     * Posted to the UI thread so it can be called from any thread.
     */
    open fun hideFullScreenLoading() {
        runOnUiThread { dismissLoadingView(this) }
    }

    /**
     * Empty here; subclasses override it to receive keyboard events, share clicks and invokeCall
     * traffic.
     */
    override fun invokeBridgeCall(method: String?, args: JSONObject?) {
    }

    /**
     * Plugins see every result; a JS listener is removed as it is called, so each one fires at
     * most once per request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        pageViews.pluginHelper.onActivityResult(requestCode, resultCode, intent)
        jsListeners.remove(requestCode)?.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Saves the current flags before adding full screen, so portrait can restore them.
                savedWindowFlags = window.attributes.flags
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            }
            Configuration.ORIENTATION_PORTRAIT -> {

                // Example: saved flags without FLAG_FULLSCREEN give a mask that also covers
                // FLAG_FULLSCREEN, so setFlags clears full screen and puts back the saved bits;
                // with saved flags 0 the mask is 0 and no flag changes.
                val restoreMask = if (savedWindowFlags != 0) savedWindowFlags or WindowManager.LayoutParams.FLAG_FULLSCREEN else 0
                window.setFlags(savedWindowFlags, restoreMask)

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, which is where the saved state bundle is first read.
        SavedStateBundleFixer.fixClassLoaders(this, savedInstanceState)

        super.onCreate(savedInstanceState)
        val processName = ProcessHelper.getProcessName(applicationContext)
        Logger2.i("${javaClass.simpleName} onCreate processName: ${processName}")

        // Needed for onEvent to receive SingletonFlagEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        // Restores the orientation written in onSaveInstanceState under the key "oritation", with
        // 1 when there is no saved state.
        requestedOrientation =
            savedInstanceState?.getInt("oritation", 1) ?: 1
        // Views must be bound before the root is installed and before any setContentView overload
        // adds to customContent.
        pageViews.bind(this)
        beforeSetContentView()
        // Calls the superclass directly because this class's setContentView overloads add to
        // customContent instead of setting the root.
        super.setContentView(pageViews.customRoot)
        afterSetContentView()
        // Plugins handle the launch intent only after the window is set up.
        pluginStart()

        // Reports keyboard changes to the page as a "keyboardheightchange" event.
        KeyboardHeightProvider(this, getCustomRoot(), object : KeyboardHeightProvider.HeightListener {
            private var lastHeight = 0
            private var lastOpen: Boolean = false
            private var lastLandscape: Boolean = false
            override fun onHeightChanged(
                keyboardHeight: Int,
                keyboardOpen: Boolean,
                isLandscape: Boolean
            ) {
                // Drops repeated callbacks with identical values so the page gets one event per
                // actual change.
                if (lastHeight == keyboardHeight && lastOpen == keyboardOpen && lastLandscape == isLandscape) return
                lastHeight = keyboardHeight
                lastOpen = keyboardOpen
                lastLandscape = isLandscape
                Logger2.d("Robin, keyboardHeight:${keyboardHeight}, keyboardOpen:${keyboardOpen}, isLandscape:${isLandscape}")

                val event = Event("keyboardheightchange")
                // Height is converted from pixels using the page's devicePixelRatio, falling back
                // to the device density; e.g. 900 px at ratio 3.0 is sent as 300.
                val devicePixelRatio: Double =
                    getJsValueObject().optDouble("devicePixelRatio", DensityUtil.getDensity().toDouble())
                event.detail.putNumber("height", keyboardHeight / devicePixelRatio)
                event.detail.putNumber("duration", 300)
                event.detail.putBoolean("keyboardOpen", keyboardOpen)
                event.detail.putBoolean("isLandscape", isLandscape)
                val json = GsonHelper.toJson(event)
                val obj = JSONObject(json)
                // Bridge failures are swallowed so a keyboard change can never crash the activity.
                try {
                    invokeBridgeCall(
                        "keyboardheightchange",
                        obj
                    )
                } catch (e: Exception) {
                }
            }
        }, true)

        // A non-root activity brought to the front by an intent closes itself, leaving the
        // existing task stack, unless a subclass turns taskRootFinishFlag off.
        if (taskRootFinishFlag() && !isTaskRoot && intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        }
        // A saved state bundle means the activity is being recreated, which is reported as a "hot"
        // launch with version, model and carrier.
        if (savedInstanceState != null) {
            val param = HashMap<String, Any>()
            param["appVersion"] = AppInfoFacade.getVersionName(this) ?: ""
            param["buildNo"] = AppInfoFacade.getVersionCode(this)
            param["model"] = DeviceInfo.model
            param["carrier"] = CarrierInfo.getCarrier(this)
            ReportLogger.report(KModule.launch, "hot", param)
        }
    }

    /**
     * Subclasses return false to stay open when brought to front outside the task root.
     */
    open fun taskRootFinishFlag():Boolean{
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the login observer, the EventBus subscription, the plugins and the float window
        // permission listener.
        KAppUtils.unregisterLoginObserver(this)
        EventBus.getDefault().unregister(this)
        pageViews.pluginHelper.onDestroy()
        floatWindowHelper.detachPermissionListener()
    }

    /**
     * Delivered on the main thread so finish() is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SingletonFlagEvent) {
        // 判断是不是一个容器的页面
        val key = event.key
        // Compares the flag value held by the sending page with this page's value for the same
        // key, with a missing value here treated as "".
        val eventFlag = event.source.getContainerFlag(key) as String
        val myFlag = (getContainerFlag(key) ?: "") as String
        // Every other page holding the same value closes itself; the sender stays open.
        if (this != event.source && TextUtils.equals(eventFlag, myFlag)) {
            finish()
        }
    }

    override fun onFloat() {
        floatWindowHelper.onPageCreate()
    }

    /**
     * Plugins get the key first; only if none consumes it does default handling run.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val r = pageViews.pluginHelper.onKeyUp(keyCode, event)
        return if (!r) super.onKeyUp(keyCode, event) else true
    }

    /**
     * Dispatches whatever share data the onMenuShare methods have cached.
     */
    override fun onMenuIconClick() {
        getShareHelper().dataCache.dispatch(
            getContext(),null )
    }

    /**
     * Each share method makes the share entry visible and stores its args in its own cache slot;
     * all require this activity's page model to be set.
     */
    open fun onMenuShareAddShortcut(args: Map<String, Any>?) {
        getWidgetConfig()!!.navState.shareVisible.value = true
        getShareHelper().dataCache.setShortcutData(args)

    }


    override fun onMenuShareAppMessage(args: Map<String, Any>) {
        getWidgetConfig()!!.navState.shareVisible.value = true
        getShareHelper().dataCache.setFriendData(args)

    }

    override fun onMenuShareGeneratePicture(args: Map<String, Any>?) {
        getWidgetConfig()!!.navState.shareVisible.value = true
        getShareHelper().dataCache.setGeneratePictureData(args)
    }

    override fun onMenuShareSavePicture(args: Map<String, Any>?) {
        getWidgetConfig()!!.navState.shareVisible.value = true
        getShareHelper().dataCache.setSavePictureData(args)
    }

    override fun onMenuShareTimeline(args: Map<String, Any>) {
        getWidgetConfig()!!.navState.shareVisible.value = true
        getShareHelper().dataCache.setMomentData(args)
    }

    override fun onNaviBarLeftIconClick(): Boolean {
        return false
    }

    override fun onNaviBarLeftXIconClick(): Boolean {
        return false
    }

    override fun onToolbarClick() {
    }

    /**
     * Page calls go to the bridge as invokeBridgeCall does; the result callback is not used.
     */
    override fun invokeCall(action: InvokeAction?, method: String?, args: JSONObject?, callback: ResultCallback<*, *>?) {
        invokeBridgeCall(method, args)
    }

    /**
     * Launcher MAIN intents do not replace the stored intent, so the page keeps its original
     * arguments; plugins see the current intent either way.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val isLaunch =
            intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action
        if (!isLaunch) {
            setIntent(intent)
        }

        pluginReEnter()
    }

    /**
     * Page listeners are notified on every resume, with "" as the scheme if the intent has none;
     * any failure is ignored.
     */
    override fun onResume() {
        super.onResume()
        floatWindowHelper.onPageResume(this)
        // 页面显示时，启动一些监听
        try {
            val pageScheme: String =
                this.intent.getStringExtra("page_scheme") ?: ""
            val service = ServiceLocator.get(IWidgetService::class.java)
            service.invokePageListener(pageScheme, PageScene.ShowScene.Activity, this)
        } catch (e: Exception) {
        }
    }


    /**
     * The orientation is written before super so it is included in the saved bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("app", "fennovex")
        val orientationKey = "oritation"
        val orientationValue = requestedOrientation
        outState.putInt(orientationKey, orientationValue)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        // An intent with no extras passes an empty Bundle, so the helper never receives null.
        floatWindowHelper.onPageStop(this, intent.extras ?: Bundle())
        super.onStop()
    }

    override fun onUnFloat(force: Boolean) {
        floatWindowHelper.clearTag(force)
    }

    /**
     * Mirrors addFragment: no animations, state loss allowed, and the removal completes before
     * returning.
     */
    fun removeFragment(fragment: Fragment) {
        val old = supportFragmentManager.beginTransaction()
        old.remove(fragment)
        old.setCustomAnimations(0, 0, 0, 0)
        old.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Both setContentView overrides add the view under customContent and then bind ButterKnife
     * views from the whole activity.
     */
    override fun setContentView(view: View) {
        pageViews.customContent.addView(view)
        ButterKnife.bind(this)
    }

    /**
     * Updates this activity's page model and every WidgetPage fragment, visible or not, so later
     * searches for the active refresh layout agree; the activity's page model must be set.
     */
    override fun setEnablePullDownRefresh(enable: Boolean) {
        getWidgetConfig()!!.style?.value?.enablePullDownRefresh = enable
        this.supportFragmentManager.fragments.forEach{
            if(it is WidgetPage){
                it.widgetConfig.style?.value?.enablePullDownRefresh = enable
            }
        }
    }

    /**
     * Only fragment pages are changed; the activity's own refresh layout is left as is.
     */
    override fun setEnableRefresh(enableRefresh: Boolean) {
        this.supportFragmentManager.fragments.forEach{
            if(it is WidgetPage){
                it.widget.refreshLayout?.setEnableRefresh(enableRefresh)
            }
        }
    }

    override fun setFloatViewProvider(provider: FloatPlayer) {
        floatWindowHelper.setCustomFloatViewProvider(provider)
    }

    override fun setFloatWindowFlag(flag: FloatWindowFlag) {
        floatWindowHelper.setFloatFlag(flag)
    }

    open fun showFullScreenLoading() {
        showFullScreenLoading(text = "加载中")
    }

    /**
     * Starts the refresh animation and schedules its stop after 300 ms plus the configured
     * timeout; the default 0.8 s gives 1100 ms, and 1.5 s gives 1800 ms.
     */
    override fun startPullDownRefresh() {
        val widgetConfig= getActiveRefreshLayoutWidget().first
        val refreshLayout = getActiveRefreshLayoutWidget().second?.refreshLayout as ExtSmartRefreshLayout?
        refreshLayout?.autoRefresh()
        val timeout = widgetConfig?.toolbarStyle?.alpha?.value ?: 0.8f
        refreshLayout?.postDelayed(Runnable{
            kotlin.run {
                stopRefreshAnimation(refreshLayout)
            }
        }, 300 + (timeout*1000).toLong())
    }

    /**
     * Ends the refresh on whichever layout is currently active; with no active layout this does
     * nothing.
     */
    override fun stopPullDownRefresh() {
        val refreshLayout = getActiveRefreshLayoutWidget().second?.refreshLayout
        refreshLayout?.finishRefresh()
    }

    /**
     * Empty, so transition animations requested through this method are not applied.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {

    }

    /**
     * Called from onNewIntent after the stored intent may have been updated.
     */
    fun pluginReEnter() {
        pageViews.pluginHelper.onNewIntent(intent)
    }

    fun pluginStart() {
        pageViews.pluginHelper.handleIntent(intent)
    }

    /**
     * The listener is called from onActivityResult and removed there.
     */
    override fun registerJsListner(requestCode: Int, listener: ActivityResultListener) {
        jsListeners[requestCode] = listener
    }

    override fun setContainerFlag(key: String?, value: Any?) {
        HippyPageHelper.setContainerFlag(this, key, value)
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        LayoutInflater.from(this).inflate(layoutResID, pageViews.customContent)
        ButterKnife.bind(this)
    }

    /**
     * Uses commit(), so unlike addFragment this must run before the activity state is saved; the
     * fragment is attached before it returns.
     */
    open fun setContentView(fragment: Fragment?) {
        if (fragment == null) throw NullPointerException("fragment is null")

        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.add(pageViews.customContent.id, fragment)
        transaction.commit()
        manager.executePendingTransactions()
    }

    /**
     * Leaves the view in place and only hides it, so ensureLoadingView can reuse it.
     */
    private fun dismissLoadingView(activity: BaseActivity) {
        activity.loadingView?.hide()
    }

    /**
     * Creates the view on first use, then shows it after 0 ms while fastLoading is true, otherwise
     * after 800 ms.
     */
    private fun showLoadingView(activity: BaseActivity, text: String?) {
        activity.ensureLoadingView()
        activity.loadingView?.apply {
            setMessage(text)
            showWithDelay(true, if (activity.fastLoading) 0 else 800)
        }
    }

    open fun showFullScreenLoading(text: String?) {
        runOnUiThread { showLoadingView(this, text) }
    }

    private fun getShareHelper(): ShareManager {
        return shareHelperLazy
    }

    /**
     * Only called with the layout that startPullDownRefresh already cast to ExtSmartRefreshLayout.
     */
    private fun stopRefreshAnimation(refreshLayout: SmartRefreshLayout?) {
        (refreshLayout as ExtSmartRefreshLayout).finishRefresh()
    }

    companion object
}

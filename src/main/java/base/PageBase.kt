package base

import app.fensavio.FensaVioPageBase
import app.common3.RouterModule
import app.common3.SharedPreferencesModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import common3.ModuleBase
import jsbridge.BaseBridge
import pager.PagerManager
import render.RenderManager

/**
 * A page (pager) of the page framework. The host opens it with [create]: it joins the pager list
 * under its id, gets its page data and modules (each page-side module talks to the host's native
 * module of the same name), then builds its view tree; [destroy] takes it out again.
 */
abstract class PageBase : FensaVioPageBase() {
    private var pageData = PageData()
    private val modules = HashMap<String, Any?>()

    /** The page-side modules of this page, by name, besides the router. */
    open fun getModules(): Map<String, Any?> = emptyMap()

    open fun isBackInterceptable(): Boolean = false

    open fun onCreated() {}

    open fun onPagerEvent(pagerEvent: String, eventData: JSONObject) {}

    fun getPageData(): PageData = pageData

    fun pageData(): PageData = pageData

    fun pagerData(): PageData = pageData

    fun getAssetName(): String = pageData.getPageName()

    fun acquireModule(name: String): Any? = modules[name]

    fun create(pagerId: String, data: PageData, nativeModules: Map<String, BaseBridge> = emptyMap()) {
        this.pagerId = pagerId
        pageData = data
        modules[RouterModule.MODULE_NAME] = RouterModule()
        modules[SharedPreferencesModule.MODULE_NAME] = SharedPreferencesModule()
        modules.putAll(getModules())
        modules.values.forEach { if (it is ModuleBase) it.attachNative(nativeModules[it.getModuleName()]) }
        val host = PageHost(this, RenderManager(data.safeAreaTop(), data.pageViewWidth, data.pageViewHeight))
        PagerManager.register(pagerId, host)
        onCreated()
        onCreateView()
        host.markReady()
    }

    fun destroy() {
        PagerManager.unregister(pagerId)
    }
}

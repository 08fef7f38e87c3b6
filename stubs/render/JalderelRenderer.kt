// Stand-in for the Kuikly render engine's page delegator (the maker's SDK): it runs one page for a
// JalderelRenderHost. attach() goes through the engine's load steps in order (init, module
// registration: the engine's own router and key-value modules, then the host's; pre-render,
// start), checks that a DEX page's bundle file exists, puts the page's root view into the
// container, builds the page that the app's page table (pager.PagerManager)
// names for the page name with its page data and the registered native modules, and reports the
// result; the page's views are not drawn, so the root view stays empty (a page of a name the table
// lacks, i.e. from a dex bundle, is not built). Native-to-page events are kept in [receivedEvents]
// and reach the page, page-to-native notifications go out as [NOTIFY_ACTION] broadcasts.
package render

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import base.PageBase
import base.PageData
import com.tencent.jalderel.core.render.android.expand.module.KRRouterModule
import com.tencent.jalderel.core.render.android.expand.module.KRSharedPreferencesModule
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import export.KuiklyRenderExport
import jsbridge.BaseBridge
import pager.PagerManager
import java.io.File
import java.io.FileNotFoundException

class JalderelRenderer(val host: JalderelRenderHost) : RenderContext {
    val export = KuiklyRenderExport()
    var pageName: String? = null
        private set
    var pageData: String? = null
        private set
    var rootView: View? = null
        private set
    /** The page built for [pageName], null while detached or when the table has no such page. */
    var page: PageBase? = null
        private set
    var state = "created"
        private set
    val receivedEvents = ArrayList<Pair<String, Map<String, Any?>>>()

    fun attach(container: ViewGroup, bundlePath: String, pageName: String, pageData: String) {
        this.pageName = pageName
        this.pageData = pageData
        host.onRenderInit(export)
        export.registerModule(KRRouterModule.MODULE_NAME) { KRRouterModule(container.context) }
        export.registerModule(KRSharedPreferencesModule.MODULE_NAME) { KRSharedPreferencesModule(container.context) }
        host.registerExternalModule(export)
        host.onPreRender()
        host.onRenderStart(export)
        val mode = host.getExecuteMode()
        if (mode == KuiklyRenderCoreExecuteMode.DEX && !File(bundlePath).isFile) {
            state = "error"
            host.onRenderError(FileNotFoundException(bundlePath), ErrorReason.INITIALIZE, mode)
            host.onRenderResult(false, ErrorReason.INITIALIZE, mode)
            return
        }
        val root = FrameLayout(container.context)
        root.tag = pageName
        container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootView = root
        val density = container.resources.displayMetrics.density
        val json = org.json.JSONObject().put("pageName", pageName).put("param", org.json.JSONObject(pageData))
            .put("rootViewWidth", container.width / density).put("rootViewHeight", container.height / density)
        val modules = export.moduleNames().associateWith { name ->
            object : BaseBridge() {
                override fun call(method: String, params: String?, callback: ((Any?) -> Unit)?) = export.callModule(name, method, params, callback)
            }
        }
        try {
            page = PagerManager.createPager("${pageName}_${++pagers}", pageName, PageData(com.tencent.kuikly.core.nvi.serialization.json.JSONObject(json.toString())), modules)
        } catch (t: Throwable) {
            state = "error"
            host.onRenderError(t, ErrorReason.UPDATE, mode)
            host.onRenderResult(false, ErrorReason.UPDATE, mode)
            return
        }
        state = "resumed"
        host.onRenderEnd(export)
        host.onRenderResult(true, null, mode)
        host.onPageReady()
    }

    fun detach() {
        page?.destroy()
        page = null
        rootView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        rootView = null
    }

    fun sendEvent(event: String, data: Map<String, Any?>) {
        if (rootView == null) return
        receivedEvents.add(event to data)
        page?.onPagerEvent(event, com.tencent.kuikly.core.nvi.serialization.json.JSONObject(org.json.JSONObject(data).toString()))
    }

    /** What the page's notify module does: a broadcast that native listeners receive. */
    fun notifyNative(eventName: String, dataJson: String) {
        val context = rootView?.context ?: return
        context.sendBroadcast(
            Intent(NOTIFY_ACTION).setPackage(context.packageName)
                .putExtra(EXTRA_EVENT_NAME, eventName).putExtra(EXTRA_DATA, dataJson)
        )
    }

    fun pause() {
        if (state == "resumed") state = "paused"
    }

    fun resume() {
        if (state == "paused") state = "resumed"
    }

    fun destroy() {
        detach()
        state = "destroyed"
    }

    companion object {
        private var pagers = 0
        const val NOTIFY_ACTION = "kuikly.notify_event"
        const val EXTRA_EVENT_NAME = "eventName"
        const val EXTRA_DATA = "data"
    }
}

// Stand-in for the Kuikly render engine's page delegator (the maker's SDK): it runs one page for a
// JalderelRenderHost. attach() goes through the engine's load steps in order (init, module
// registration, pre-render, start), checks that a DEX page's bundle file exists, puts the page's
// root view into the container and reports the result; the page's own UI (its Kotlin DSL) is not
// rebuilt, so the root view stays empty. Native-to-page events are kept in [receivedEvents] (what
// the page would receive), page-to-native notifications go out as [NOTIFY_ACTION] broadcasts.
package render

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import export.KuiklyRenderExport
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
    var state = "created"
        private set
    val receivedEvents = ArrayList<Pair<String, Map<String, Any?>>>()

    fun attach(container: ViewGroup, bundlePath: String, pageName: String, pageData: String) {
        this.pageName = pageName
        this.pageData = pageData
        host.onRenderInit(export)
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
        state = "resumed"
        host.onRenderEnd(export)
        host.onRenderResult(true, null, mode)
        host.onPageReady()
    }

    fun detach() {
        rootView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        rootView = null
    }

    fun sendEvent(event: String, data: Map<String, Any?>) {
        if (rootView != null) receivedEvents.add(event to data)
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
        const val NOTIFY_ACTION = "kuikly.notify_event"
        const val EXTRA_EVENT_NAME = "eventName"
        const val EXTRA_DATA = "data"
    }
}

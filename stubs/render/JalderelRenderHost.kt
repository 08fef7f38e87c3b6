// Stand-in for the Kuikly render engine's host callbacks (the maker's SDK): what a screen that
// embeds a Kuikly page answers to the engine (JalderelRenderer) while the page loads and runs.
package render

import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.context.d_2
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import event.ViewEvent
import export.KuiklyRenderExport
import observer.ObserverData

interface JalderelRenderHost {
    fun onRenderInit(jalderelRenderExport: KuiklyRenderExport)
    fun onRenderStart(jalderelRenderExport: KuiklyRenderExport)
    fun onRenderEnd(jalderelRenderExport: KuiklyRenderExport)
    fun onRenderError(throwable: Throwable, errorReason: ErrorReason, executeMode: d_2)
    fun onPreRender()
    fun onPageReady()
    fun onRenderResult(isSucceed: Boolean, errorReason: ErrorReason?, executeMode: d_2)
    /** An event the page sends to its host; true when the host handled it. */
    fun dispatchEvent(event: String): Boolean
    fun registerExternalModule(jalderelRenderExport: KuiklyRenderExport)
    fun getExtraModules(): List<*>
    fun getExecuteMode(): KuiklyRenderCoreExecuteMode
    fun onData(data: ObserverData)
    fun onLaunchData(data: ViewEvent)
    val isLaunchDataRequired: Boolean
    val isAutoRender: Boolean
    val isReusable: Boolean
    val pageHeight: Int?
    fun isTransparent(): Boolean
}

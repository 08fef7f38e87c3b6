package evvivo.bundle

import com.tencent.fennovex.pageentity_impl.evvivo.EvvivoEngineProxy
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.mtt.hippy.HippyEngine
import page.BasePageFragment

/** What a Hippy page asks of its bundle loader: the bundle of a scheme, its updates and engines. */
interface BundleLoaderContract : LoadErrorListener {
    fun loadModule(scheme: String, callback: (JsBundle) -> Unit)

    fun checkUpdate(scheme: String, bundle: JsBundle?, callback: (JsBundle) -> Unit)

    /** A preloaded engine for the business, bound to the page; null when the page must make one. */
    fun obtain(
        business: String,
        holder: PageBridgeHost,
        baseFragment: BasePageFragment,
        callback: HippyEngine.EngineListener
    ): EvvivoEngineProxy?

    fun recycleEngine(engine: EvvivoEngineProxy)

    fun preloadModule(scheme: String)
}

package hippydebug

import app.bridge.WeakTabBridge
import app.common2.AppContext
import app.evvivo.EvvivoEngineFactory
import com.tencent.fennovex.pageentity_impl.evvivo.EvvivoBundleLoader
import com.tencent.fennovex.pageentity_impl.evvivo.EvvivoEngineProxy
import com.tencent.fennovex.pageentity_impl.evvivo.lcthippy.LctEvvivoFragment

/**
 * The Hippy debug page's fragment (EvvivoDebugActivity): the linked page on an engine made in debug mode, which
 * takes the page's script from the engine's debug server; it never takes a preloaded engine.
 */
class DebugFragment : LctEvvivoFragment() {
    override fun createEngine() {
        val bridge = WeakTabBridge(bridgeActivity, this)
        bundleLoader.loadModule(pageScheme2) { bundle ->
            val engine = EvvivoEngineFactory.createEngine(AppContext.getApplication(), true, pageScheme2, null,
                EvvivoBundleLoader.NativeModuleProvider(bridge))
            engineProxy = EvvivoEngineProxy(false, engine, bridge, businessName, pageScheme2, bundle, bundleLoader)
            engineProxy.initEngine(this)
        }
    }
}

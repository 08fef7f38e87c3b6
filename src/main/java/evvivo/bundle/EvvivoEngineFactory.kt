package evvivo.bundle

import android.content.Context
import com.tencent.mtt.hippy.HippyAPIProvider
import com.tencent.mtt.hippy.HippyEngine

/** Makes the engine of one business's Hippy page. */
object EvvivoEngineFactory {
    fun create(context: Context, business: String, bundle: JsBundle, provider: HippyAPIProvider): HippyEngine? {
        val params = HippyEngine.EngineInitParams()
        params.context = context
        params.providers = listOf(provider)
        EvvivoReporter.reportLaunchInfo(business, bundle, "createEngine")
        return HippyEngine.create(params)
    }
}

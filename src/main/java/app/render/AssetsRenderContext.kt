package app.render

import com.tencent.kuikly.core.render.android.context.d_2
import contracts.RenderOptions
import java.io.File

abstract class AssetsRenderContext(instanceId: Int) : d_2(instanceId) {
    // Points assets:// URLs at the extracted copy under the local package path.
    override fun a(options: RenderOptions, localPackagePath: String?) {
        if (!options.assetsUrl) return
        if (localPackagePath != null) {
            val assetRelativePath = options.url.replace("assets://", "")
            options.url = "file://" + File(localPackagePath, assetRelativePath).absolutePath
        }
    }

    override fun d(contextCode: String) {
    }
}

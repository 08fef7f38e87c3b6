/*
 * Resolves a render module from context code, then wraps it in a ScriptContext on request, so d
 * must run before b.
 */
package app.render

import app.render2.RenderHooks
import app.render2.RenderPageContext
import com.tencent.kuikly.core.render.android.context.b_2

class ScriptRenderContext(instanceId: Int, private val pageContext: RenderPageContext?) :
    AssetsRenderContext(instanceId) {

    private var module: RenderModule? = null

    private fun createRenderContext(): b_2 {
        val context = ScriptContext(module)
        // Each module is handed out once, so a later call gets null.
        module = null
        return context
    }

    override fun b(): b_2? {
        return createRenderContext()
    }

    override fun d(contextCode: String) {
        // RenderHooks registration happens only for modules loaded here, not for ones from the
        // page context.
        this.module = pageContext?.getModule(contextCode)
            ?: RenderModule.load(contextCode, ScriptRenderContext::class.java.classLoader)
                .also {
                    RenderHooks.register(it)
                }
    }

}

// Stand-in for the Kuikly render engine's page view (the maker's SDK): built on a render context
// (the JalderelRenderer that drives the page), attach() loads the page from a bundle path into a
// container on the main thread, detach() takes it out again.
package render

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

class PageRenderer(val context: RenderContext) {
    fun attach(container: ViewGroup, apkPath: String, pageName: String, pageData: Any, viewData: Any?, libPath: String) {
        val renderer = context as? JalderelRenderer ?: return
        val run = Runnable { renderer.attach(container, apkPath, pageName, pageData.toString()) }
        if (Looper.myLooper() == Looper.getMainLooper()) run.run() else Handler(Looper.getMainLooper()).post(run)
    }

    fun detach() {
        (context as? JalderelRenderer)?.detach()
    }
}

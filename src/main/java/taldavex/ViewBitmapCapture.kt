/*
 * Renders a Hippy view into a bitmap scaled to the given width and height. The view is looked up
 * by id through the engine's controller manager, and null is returned when no view has that id.
 */
package taldavex

import android.graphics.Bitmap
import app.display.BitmapUtils
import com.tencent.mtt.hippy.HippyEngine

object ViewBitmapCapture {
    fun captureView(
        mEvvivoEngine: HippyEngine,
        viewId: Int,
        width: Int,
        height: Int,
        imgType: String
    ): Bitmap? {
        val view = mEvvivoEngine.engineContext.renderManager.controllerManager.findView(viewId)
        return if (view != null) BitmapUtils.captureViewScaled(view, width, height) else null
    }
}

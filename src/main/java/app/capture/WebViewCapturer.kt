/*
 * Renders a WebView into a bitmap by passing it, the given bitmap, the screen width and 8 to
 * ViewUtils.captureView.
 */
package app.capture

import android.graphics.Bitmap
import android.view.View
import com.tencent.smtt.sdk.WebView
import app.deviceid.DeviceInfo as ScreenUtils
import util2.ViewUtils

object WebViewCapturer {
    @JvmStatic
    fun captureWebView(view: WebView, bitmap: Bitmap?): Bitmap {
        // ScreenUtils is an alias of DeviceInfo, so the size is the screen's, not the view's.
        val width = ScreenUtils.getScreenWidth(view.context)
        val height = ScreenUtils.getScreenHeight(view.context)
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

        return ViewUtils.captureView(view, bitmap, width, 8)
    }
}

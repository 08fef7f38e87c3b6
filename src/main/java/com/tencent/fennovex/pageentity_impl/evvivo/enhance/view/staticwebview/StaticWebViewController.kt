/*
 * Registers StaticWebView with Hippy: it builds the view, loads the htmlStr prop as the page, and
 * maps the strictMode prop to the view's switch for error events.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.staticwebview

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.uimanager.HippyViewController

/**
 * StaticWebView的Hippy Controller
 */
@Keep
@HippyController(name = "StaticWebView")
class StaticWebViewController : HippyViewController<StaticWebView>() {
    
    override fun createViewImpl(context: Context?): View {
        // The context is asserted non-null, so a null context throws here.
        return StaticWebView(context!!).apply {
        }
    }
    
    @HippyControllerProps(name = "htmlStr", defaultType = HippyControllerProps.STRING, defaultString = "")
    fun setHtmlStr(webView: StaticWebView, htmlStr: String?) {
        // The HTML is loaded as text/html in UTF-8 with no base URL and no history URL. Each new
        // htmlStr value replaces the current page.
        webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null)
    }

    @HippyControllerProps(name = "strictMode", defaultType = HippyControllerProps.BOOLEAN, defaultBoolean = false)
    fun setStrictMode(webView: StaticWebView, strictMode: Boolean?) {
        // A null prop value counts as false.
        webView.setStrictMode(strictMode == true)
    }
}

/*
 * Shows HTML inside a Hippy page using the X5 WebView and reports results back as onComplete
 * events. Page scripts post a string through the staticHandler JavaScript object, and that string
 * becomes the event's data. Load errors are always logged through ReporterHub; while strictMode is
 * true they are also sent as onComplete with data -1 or -2. Settings, the error client and the
 * JavaScript object are all installed in init, before anything is loaded.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.staticwebview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * StaticWebView的原生实现
 * 继承自X5WebView，用于在Hippy中显示静态HTML内容
 */
@SuppressLint("SetJavaScriptEnabled")
class StaticWebView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null
) : WebView(context, attrs), HippyViewBase {
    
    private var gestureDispatcher: NativeGestureDispatcher? = null
    /**
     * The view starts in strict mode, while the controller's strictMode prop defaults to false.
     * The error client reads whichever value was set last.
     */
    private var strictMode: Boolean = true
    
    @Keep
    private class CallbackJSApiInterface(val viewContext: StaticWebView) {
        @JavascriptInterface
        fun postMessage(message: String) {
            val evt = HippyViewEvent("onComplete")
            evt.send( viewContext, HippyMap().also {
                it.pushString("data", message)
            })
        }
    }
    
    private class ErrorReportingClient(private val viewContext: StaticWebView) : WebViewClient() {
        /**
         * Error codes travel as strings in the data field: -1 from the request-based callback and
         * -2 from the errorCode-based callback.
         */
        private fun sendErrorCode(code: Int) {
            val evt = HippyViewEvent("onComplete")
            evt.send( viewContext, HippyMap().also {
                it.pushString("data", code.toString())
            })
        }
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            ReporterHub.reportInfo(KModule.webview, "StaticWebView", "onReceivedError, request:${request}, error:${error}")
            // Only strict mode turns a load error into an onComplete event; otherwise the error is
            // only reported.
            if(viewContext.strictMode) {
                sendErrorCode(-1)
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            ReporterHub.reportInfo(KModule.webview, "StaticWebView", "onReceivedError, errorCode:${errorCode}, description:${description}, failingUrl:${failingUrl}")
            if(viewContext.strictMode) {
                sendErrorCode(-2)
            }
        }

    }
    
    init {
        // 基础配置
        configureSettings()
        
        // The client is installed in init, so errors from the first load already go through it.
        webViewClient = ErrorReportingClient(this)

        // 添加JavaScript接口
        addJavascriptInterface(CallbackJSApiInterface(this), "staticHandler")
    }
    
    /**
     * Scrollbars are also turned off on the X5 extension and content caching is enabled on the
     * settings extension; both steps are skipped when that extension is null.
     */
    private fun configureSettings() {
        // 禁用滚动条
        setOverScrollMode(View.OVER_SCROLL_NEVER)
        setHorizontalScrollBarEnabled(false)
        setVerticalScrollBarEnabled(false)
        
        // 如果是X5 WebView，使用扩展的滚动条控制
        this.x5WebViewExtension?.apply {
            setHorizontalScrollBarEnabled(false)
            setVerticalScrollBarEnabled(false)
        }


        // X5 Web /////////////////////////////////////
        this.settingsExtension?.apply {
            this.setContentCacheEnable(true)
        }
        // X5 Web /////////////////////////////////////

        settings.apply {
            // 启用JavaScript
            javaScriptEnabled = true
            
            // 启用插件
            pluginsEnabled = true
            
            // 禁用广域视图模式
            useWideViewPort = false
            // With the wide viewport and overview mode off, the page is laid out at the view's own
            // width rather than being scaled to fit.
            loadWithOverviewMode = false

            // 禁用文本缩放
            textZoom = 100

            // 启用DOM存储
            domStorageEnabled = true
            
            // 启用数据库
            databaseEnabled = true
            
            // 禁用缩放功能
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = true
            
            // 设置缓存模式
            cacheMode = WebSettings.LOAD_DEFAULT
            
            // 允许文件访问
            allowFileAccess = true
            
            // 允许在JavaScript中打开新窗口
            javaScriptCanOpenWindowsAutomatically = true
            
            // 加载图片
            loadsImagesAutomatically = true
            
            // 设置默认文本编码
            defaultTextEncodingName = "utf-8"
        }
    }

    /**
     * 是否是strict模式
     */
    fun setStrictMode(strict: Boolean) {
        // ErrorReportingClient reads this flag at each error, so a change applies to the next
        // error without replacing the client.
        strictMode = strict
    }

    override fun getGestureDispatcher(): NativeGestureDispatcher? {
        return gestureDispatcher
    }
    
    override fun setGestureDispatcher(dispatcher: NativeGestureDispatcher?) {
        gestureDispatcher = dispatcher
    }
    
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 确保触摸事件一定会传递给WebView处理
        // 这样内部的滚动、点击等操作可以正常处理
        var result = super.onTouchEvent(event)
        
        // 同时也传递给手势分发器使其他标签可以感知
        gestureDispatcher?.let {
            // OR-ing the two results marks the event as consumed if either the WebView or the
            // dispatcher took it.
            result = result or it.handleTouchEvent(event)
        }
        
        return result
    }
}

/*
 * Predicts a web page's theme color for a ColorObserver from screenshots of its WebView.
 * bindObserver moves the page listener to the observer's web view. On page start a color cached
 * under the MD5 of the encoded URL is sent at once, and one second after the page finishes the
 * view is captured, and its color is computed, cached and sent. predictCurrentPage runs the same
 * capture on demand, and lastBitmap persists between captures.
 */
package com.tencent.fennovex.webview.predictor

import android.graphics.Bitmap
import com.tencent.smtt.sdk.WebView
import b2.MmkvHolder
import fe.StringCodec
import log.Logger2
import ud.Md5Util
import vd.WebViewFragment
import yd.ColorCalculator
import yd.ColorObserver
import yd.WebViewCapture
import za.PageGroup
import zd.CustomWebViewClient

/**
 * 颜色预测器
 */
class ColorPredictor {

    private val tag = "ColorPredictor"

    private var host: PageGroup? = null
    private var observer: ColorObserver? = null
    /**
     * Holds the latest non-null capture, so a failed capture reports the previous bitmap again.
     */
    private var lastBitmap: Bitmap? = null
    /**
     * The calculator is created on the first color calculation.
     */
    private val colorCalc = lazy { ColorCalculator() }
    private val webListener = object : CustomWebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            Logger2.debug("onPageStarted url: $url")
            if (url.isNullOrEmpty()) {
                return
            }
            //最近一次颜色提取值
            val preColor = MmkvHolder.kmmkv().e(
                Md5Util.md5(StringCodec.encode(url)),
                -1
            )
            Logger2.debug("${Md5Util.md5(StringCodec.encode(url))} preColor: $preColor")
            // -1 is the lookup default, so only a stored color reaches the observer.
            if (-1 != preColor) {
                observer?.onColor(preColor)
            }

        }

        override fun onPageFinished(view: WebView, url: String?) {
            Logger2.debug("onPageFinished: $url")
            if (url.isNullOrEmpty()) {
                return
            }
            //延迟1秒后截图计算颜色
            view.postDelayed({
                captureAndCalc(view, url)
            }, 1000)
        }
    }

    private fun attachListener(target: ColorObserver?) {
        target?.let { obs ->
            obs.getFragment()?.getWebView()?.addPageListener(webListener)
        }
    }

    private fun reportColor(lastBitmap: Bitmap?, url: String) {
        lastBitmap?.let { bitmap ->
            this.observer?.also { obs ->
                //observer优先获取
                if (obs.onCapured(bitmap)) {
                    Logger2.debug("observer used, return...")
                    return
                }
                val iColor = colorCalc.value.calculate(bitmap)
                // A -1 result is not cached but is still sent to the observer.
                if (-1 != iColor) {
                    //缓存颜色
                    MmkvHolder.kmmkv().k(
                        Md5Util.md5(StringCodec.encode(url)),
                        iColor
                    )
                }
                Logger2.debug("calc color: ${Md5Util.md5(url)}: $iColor")
                obs.onColor(iColor)
            }
        }
    }

    private fun captureAndCalc(
        webView: WebView,
        url: String
    ) {
        val bitmap = WebViewCapture.capture(webView, lastBitmap)
        if (bitmap != null) {
            //只有不为null，才更新lastBitmap
            lastBitmap = bitmap
        }
        // If no capture has ever succeeded, lastBitmap is null and nothing is reported.
        reportColor(lastBitmap, url)
    }

    /**
     * Removes the listener from the host fragment's web view when it is a WebViewFragment, and
     * from the current observer's web view.
     */
    private fun detachListener() {
        host?.getFragment()?.let {
            if (it is WebViewFragment) {
                it.getWebView()?.removePageListener(webListener)
            }
        }
        observer?.getFragment()?.getWebView()?.removePageListener(webListener)
    }

    /**
     * 绑定颜色观察者
     */
    fun bindObserver(icp: ColorObserver) {
        //取消之前监听
        detachListener()
        // Detaching first matters because detachListener reads the old observer; replacing it
        // first would leave the listener on the old web view.
        this.observer = icp
        attachListener(icp)
    }

    fun predictCurrentPage() {
        observer?.getFragment()?.getWebView()?.also {
            if (it.url != null) {
                captureAndCalc(it, it.url)
            }
        }
    }
}

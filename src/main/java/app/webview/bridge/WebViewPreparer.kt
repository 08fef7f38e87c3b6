/*
 * Wires a ConfigedWebView to the JavaScript bridge and adds hooks that inject scripts into the
 * page. prepare picks a WebPageBridge host from the activity behind the view's context. It wraps
 * that host in WeakBridgeProxy and a WebJSApi and registers the API on the view. It then adds a
 * page listener and a chrome client, and both re-run the same three injector scripts.
 * EmptyBridgeHost is the fallback host when no BaseActivity is found, so the bridge always has a
 * WebPageBridge to call into.
 */
package app.webview.bridge

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.fragment.app.Fragment
import app.webview2.WeakBridgeProxy
import share.ClickCallback
import app.webview.client.WebViewClientAdapter
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext
import com.tencent.fennovex.sdk_impl.bridge.ActivityResultListener
import com.tencent.fennovex.sdk_impl.bridge.SharePanelLauncher
import com.tencent.fennovex.sdk_impl.bridge.WebJSApi
import com.tencent.fennovex.sdk_impl.bridge.WebPageBridge
import com.tencent.fennovex.share.model.SharePanelConfig
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import webscript.ConfigInjector
import webscript.ConfigInjectorB
import webscript.ConfigInjectorC

class WebViewPreparer {

    companion object {

        @JvmStatic
        fun prepare(context: Context?, view: ConfigedWebView?) {
            if(view == null) {
                return
            }
            Log.e("Alex", "doPrepareLct:" + view.hashCode())
            val viewCtx = ViewContext.findActivity(view.context)
            // A BaseActivity acts as the bridge itself. Any other result from findActivity,
            // including null, goes through the as? Activity safe cast into an EmptyBridgeHost, so
            // a non-Activity result yields a host with no activity.
            val bridge: WebPageBridge = if(viewCtx is BaseActivity) {
                viewCtx
            } else {
                EmptyBridgeHost(viewCtx as? Activity)
            }
            // The JS API is built around the same view it is then registered on, so page calls
            // reach the chosen bridge host through the proxy.
            val webJsApi = WebJSApi(WeakBridgeProxy(bridge, null), view)
            view.addJsApi(webJsApi, null)
            view.addPageListener(object : WebViewClientAdapter() {

                // The superclass runs first, then the three scripts run in the fixed order
                // ConfigInjector, ConfigInjectorB, ConfigInjectorC. A plain WebView that is not a
                // ConfigedWebView gets no injection.
                override fun onPageStarted(webView: WebView, s: String, bitmap: Bitmap?) {
                    super.onPageStarted(webView, s, bitmap)
                    if (webView is ConfigedWebView) {
                        webView.apply {
                            runScript(this, ConfigInjector.getScript())
                            runScript(this, ConfigInjectorB.getScript())
                            runScript(this, ConfigInjectorC.getScript())
                        }
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                }
            })
            view.addChromeClient(object : WebChromeClient() {
                // These are the same three scripts as on page start, run again on every progress
                // update. During one load they therefore run many times, once per progress
                // callback, as well as at page start.
                override fun onProgressChanged(webView: WebView, progress: Int) {
                    super.onProgressChanged(webView, progress)
                    if(webView is ConfigedWebView) {
                        webView.apply {
                            runScript(this, ConfigInjector.getScript())
                            runScript(this, ConfigInjectorB.getScript())
                            runScript(this, ConfigInjectorC.getScript())
                        }
                    }
                }
            })
            view.listeners.forEach {
                it.onDetach()
            }
        }
    }

    /**
     * Every share, menu, pull-down-refresh, tab bar and navigation bar call on this host does
     * nothing. JavaScript that reaches a page without a BaseActivity can call these methods, but
     * no UI appears.
     */
    class EmptyBridgeHost(private val host: Activity? = null) : WebPageBridge {

        /**
         * Each call returns a new anonymous launcher whose three share methods are empty.
         */
        override fun getShare(): SharePanelLauncher {
            return object : SharePanelLauncher {
                override fun showSharePanel(
                    activity: Activity?,
                    items: ArrayList<SharePanelItem?>,
                    config: SharePanelConfig,
                    clickCallback: ClickCallback?
                ) {
                    // nothing
                }

                override fun showSharePanelWithCallback(activity: Activity?, clickCallback: ClickCallback?) {
                    // nothing
                }

                override fun shareToItem(context: Context?, item: SharePanelItem) {
                    // nothing
                }
            }
        }

        override fun getContext(): Activity {
            return host ?: Activity()
        }

        override fun registerJsListner(id: Int, listener: ActivityResultListener?) {
            // nothing
        }

        override fun onMenuShareAppMessage(args: MutableMap<String, Any>?) {
            // nothing
        }

        override fun onMenuShareTimeline(params: MutableMap<String, Any>?) {
            // nothing
        }

        override fun onMenuShareGeneratePicture(params: MutableMap<String, Any>?) {
            // nothing
        }

        override fun onMenuShareSavePicture(params: MutableMap<String, Any>?) {
            // nothing
        }

        override fun configurePullDownRefresh(params: MutableMap<String, *>?) {
            // nothing
        }

        override fun configureTabBarItem(params: MutableMap<String, *>?, fragment: Fragment) {
            // nothing
        }

        override fun configureNaviBarRightItems(params: MutableMap<String, *>?) {
            // nothing
        }

        override fun stopPullDownRefresh() {
            // nothing
        }

        /**
         * No fragment is tracked, so callers always get null here.
         */
        override fun getCurFragment(): Fragment? {
            return null
        }

        override fun setEnablePullDownRefresh(enable: Boolean) {
            // nothing
        }

        override fun setEnableRefresh(enable:Boolean) {
            // nothing
        }

        override fun startPullDownRefresh() {
            // nothing
        }
    }
}

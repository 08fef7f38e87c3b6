/*
 * Holds one navigation request: the arriving URL, the current URL, merged parameters, the source
 * and navigation preferences, plus mutable state such as callback, activity and a handled flag.
 * Instances come only from the companion factories, one per source, which copy the given
 * parameters into a new map and then add the URL's query parameters. withParams derives a fresh
 * native context for another URL, carrying over the caller-facing state.
 */
package app.route2

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.tencent.fennovex.scheduler_impl.routing.api.RouteNavigateStyle
import com.tencent.fennovex.scheduler_impl.routing.api.RouteSource
import logging.Logger3
import router2.RouterCallback

/**
 * Unified Route Context
 * Contains all URL and routing information
 */
class RouteContext {
    // Original URL (from source)
    private val originalURL: String
    
    // Current URL (after redirects)
    var currentURL: String
    
    // Given parameters plus the query parameters of the original URL
    val parameters: MutableMap<String, String>

    var callback: RouterCallback? = null

    /**
     * 原始来源,原生.deeplink,applink,webview
     */
    val source: RouteSource

    // Redirect depth
    private var redirectDepth: Int = 0

    var referrer: String? = null

    /**
     * 从WebView创建时传入的当前URL
     */
    var targetURL: String = ""

    /**
     * 从WebView创建时传入的标记
     */
    var tag: Any? = null

    /**
     * 是否被消费了
     */
    var handled: Boolean = false

    /**
     * Navigation history
     */
    val history: MutableList<Any>

    var activity: FragmentActivity? = null

    // The names that the processors and the navigator read and set for the fields above.
    var currentUrl: String by this::currentURL
    val params: MutableMap<String, String> get() = parameters
    val targetUrl: String get() = targetURL
    /**
     * forceNewActivity is delegated to handled, so both names read and write one value and setting
     * either changes the other.
     */
    var forceNewActivity: Boolean by this::handled

    /**
     * 是否直接走新的Tab.
     */
    var newTab:Boolean

    /**
     * 导航偏好
     */
    var navigateStyle: RouteNavigateStyle?

    /**
     * 是否外部来源
     */
    private val external:Boolean

    /**
     * Private, so every instance comes from a factory, with history starting empty and newTab
     * false.
     */
    private constructor(originURL: String,currentURL: String,params: MutableMap<String, String>,source: RouteSource,navigateStyle: RouteNavigateStyle? = null,external: Boolean = false) {
        this.history = ArrayList<Any>()
        this.newTab = false
        this.source = source
        this.originalURL = originURL
        this.currentURL = currentURL
        this.parameters = params
        this.navigateStyle = navigateStyle
        this.external = external
    }

    /**
     * Uses the current URL, which may differ from the original, and is null when that URL has no
     * scheme.
     */
    val scheme2: String?
        get() {
            val uri = toUri()
            return uri.scheme
        }

    /**
     * 更新路由信息
     * @param url 路由信息
     * @param extraParams 额外的参数
     */
    fun withParams(url: String,extraParams: MutableMap<String, String>): RouteContext {
        // On a shared key the value from extraParams wins: {a=1} plus {a=2, b=3} gives {a=2, b=3}.
        val params = (this.parameters + extraParams).toMutableMap()
        // createNative makes the source NATIVE, external false, style null and url the original
        // URL. Tag, targetURL and history are not carried over, only the fields copied below.
        val routeContext = RouteContextFactory.createNative(url,params)
        routeContext.callback = this.callback
        routeContext.referrer = this.referrer
        routeContext.handled = this.handled
        routeContext.activity = this.activity
        routeContext.newTab = this.newTab
        return routeContext
    }

    val isWebView: Boolean
        get() = source == RouteSource.WEB_VIEW

    private fun collectQueryParams(originURL: String) {
        try {
            val uri = Uri.parse(originURL)
            // Android's Uri throws for a non-hierarchical URI such as a mailto string when query
            // names are read, and the catch logs it and leaves parameters as they were.
            for (key in uri.queryParameterNames ?: emptySet()) {
                // Given parameters take precedence: with {id=1} and "?id=2&x=3" the result is
                // {id=1, x=3}. A repeated key contributes its first value.
                if (!parameters.containsKey(key)) {
                    uri.getQueryParameter(key)?.let {
                        parameters[key]=it
                    }
                }
            }
        } catch (e: Exception) {
            Logger3.error("URL parse failed: ${e.message}")
        }
    }

    /**
     * Get Uri from current URL
     */
    fun toUri(): Uri {
        return Uri.parse(currentURL)
    }

    override fun toString(): String {
        return "RouteContext(" +
                "originalURL='$originalURL', " +
                "currentURL='$currentURL', " +
                "source=$source, " +
                "isExternal=$external, " +
                "redirectDepth=$redirectDepth, " +
                "params=$parameters" +
                ")"
    }

    companion object RouteContextFactory{
        // ==================== Factory Methods ====================
        
        /**
         * Create from WebView URL
         */
        @JvmStatic
        fun createWebView(url: String,currentUrl: String = "",tag: Any? = null,parameters: Map<String, String> = emptyMap()): RouteContext {
            // The url serves as both original and current URL, while the currentUrl argument is
            // kept apart as targetURL and the context is not external.
            return RouteContext(url,url,parameters.toMutableMap(),RouteSource.WEB_VIEW)
                .apply {
                    collectQueryParams(url)
                    targetURL = currentUrl
                    this.tag = tag
                }
        }

        /**
         * Create from App Links (HTTP/HTTPS)
         */
        @JvmStatic
        fun createAppLink(
            url: String,
            parameters: MutableMap<String, String>
        ): RouteContext {
            // App links, like deep links, always mark the context external.
            return RouteContext(url,url,parameters.toMutableMap(),RouteSource.APP_LINKS,null,true)
                .apply { collectQueryParams(url) }
        }
        
        /**
         * Create from Deep Link (custom scheme)
         */
        @JvmStatic
        fun createDeepLink(
            url: String,
            parameters: MutableMap<String, String>
        ): RouteContext {
            return RouteContext(url,url,parameters.toMutableMap(),RouteSource.DEEP_LINK,null,true)
                .apply { collectQueryParams(url) }
        }
        
        /**
         * Create from native code
         */
        @JvmStatic
        fun createNative(url: String,parameters: Map<String, String> = emptyMap(),style: RouteNavigateStyle? = null,external: Boolean = false): RouteContext {
            // Native contexts are not external unless the caller says so, and the style becomes
            // the navigation preference.
            return RouteContext(url,url,parameters.toMutableMap(),RouteSource.NATIVE,style,external)
                .apply { collectQueryParams(url) }
        }
    }
}

/*
 * Wraps ARouter and ServiceCenter to open pages, create fragments and look up service
 * implementations by interface. init must run before navigation, so that the route tables are
 * loaded before ARouter starts. navigate drops the query from the URI, turns an optional Bundle
 * into string extras on the postcard and hands everything to doNavigate. doNavigate builds the
 * postcard, lets a PageParams adjust it, then navigates, turning any exception into a logged null.
 * getService keeps each implementation it finds in a per-class map.
 */
package router

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import log.Logger
import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import service.ServiceCenter

object Router {

    @JvmField
    var logger: RouterLogger? = null

    /**
     * Keyed by service interface; entries are never removed.
     */
    private val serviceCache = ConcurrentHashMap<Class<*>, Any>()

    /**
     * Loads the route tables, then starts ARouter. Where ARouter's scan of the dex files finds no
     * tables (on the JVM), RouteTableLoader hands them in first.
     */
    @JvmStatic
    fun init(application: Application) {
        RouteTableLoader.load(Router::class.java.classLoader!!)
        ARouter.init(application)
    }

    @JvmStatic
    fun enableLogging() = ARouter.openLog()

    @JvmStatic
    fun enableDebug() = ARouter.openDebug()

    @JvmStatic
    fun enableStackTrace() = ARouter.printStackTrace()

    /** ARouter itself, e.g. Router.getInstance().build(path).navigation(). */
    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()

    @JvmStatic
    fun get(): ARouter = ARouter.getInstance()

    @JvmStatic
    private fun doNavigate(context: Activity?, uri: String?, callback: PageParams?) : Any? {

        return try {
            val postcard = ServiceCenter.getInstance().build(uri)!!
            // Flags start at -1 and the callback at null unless PageParams.configure changes them.
            val postBean = NavigationParams(postcard, -1, null)
            callback?.configure(postBean)
            return ServiceCenter.getInstance().navigate(context, postBean.postcard, postBean.flags, postBean.callback)
        }catch (e : Exception) {
            logger?.log("ServiceCenter", "doNavigate fail, scheme:" + uri)
            null
        }
    }

    @JvmStatic
    fun navigate(activity: Activity?, uri: String?, bundle: Bundle?, callback: PageParams?) {
        val url = normalizeUri(uri)
        if (bundle != null) {

            var sb = StringBuilder()
            var i = 0
            for (key in bundle.keySet()) {

                if (i > 0) {
                    sb.append("&")
                }
                i += 1
                val value = bundle[key]
                val stringValue = value?.toString() ?: ""
                val realStringValue = if (TextUtils.isEmpty(stringValue)) {
                    ""
                }else {
                    stringValue
                }
                // E.g. entries a=5 and b=null give a=5&b=, which configure below turns into
                // withString(a, 5) and withString(b, null).
                sb.append(key).append("=").append(URLEncoder.encode(realStringValue))
            }
            doNavigate(activity, url, object: PageParams {
                override fun configure(postBean: NavigationParams) {
                    val query = sb.toString()
                    if (!TextUtils.isEmpty(query)) {
                        val params: Map<String?, List<String?>> = parseQuery(query)
                        for (entry in params.entries) {
                            val key = entry.key
                            val value = entry.value
                            val finalV = if (value.isNotEmpty()) {
                                value[0]
                            }else null
                            postBean.postcard.withString(key, finalV)
                        }
                    }
                    // The caller's own configure runs after the bundle extras, so it can overwrite
                    // them.
                    callback?.configure(postBean)
                }
            })
        }else {
            doNavigate(activity, url, callback)
        }
    }

    /**
     * instantiate a fragment object based uri
     */
    @JvmStatic
    fun getFragment(uri: String): Fragment? {
        // A result that is not a Fragment, or a failed navigation, yields null.
        return doNavigate(null, uri, null) as? Fragment
    }

    /**
     * get a service impl object
     */
    @JvmStatic
    fun <T> getService(service: Class<T>): T {
        var instance = null as Any?
        try {
            var cached = serviceCache[service]
            if (cached != null) {
                instance = cached
            }
        }catch (e: Throwable) {
            //ignore
        }

        if (instance != null) {
            return (instance as T)
        }else {
            val endObj = ServiceCenter.getInstance().findService(service)
                ?: throw NullPointerException("could not find service $service")
            serviceCache[service] = endObj
            return (endObj as T)
        }

    }

    private fun normalizeUri(uri: String?): String? {
        var url: String? = null
        try {
            val parsed = URI(uri)
            url = URI(parsed.scheme, parsed.authority, parsed.path, null, parsed.fragment).toString()
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        return url
    }

    private fun parseQuery(query: String): Map<String?, List<String?>> {
        val map: MutableMap<String?, MutableList<String?>> = LinkedHashMap<String?, MutableList<String?>>()
        // Trailing empty pieces are dropped, so a=1& yields one pair; an empty piece in the middle
        // becomes key "" with value null.
        val pairs = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (pair in pairs) {
            try {
                val idx = pair.indexOf("=")
                // Without an = after the first character, the whole piece is the key, undecoded:
                // flag gives key flag with value null.
                val key = if (idx > 0) URLDecoder.decode(pair.substring(0, idx), "UTF-8") else pair
                if (!map.containsKey(key)) {
                    map[key] = LinkedList<String?>()
                }
                // An = at the end, as in b=, gives a null value rather than an empty string.
                val value = if (idx > 0 && pair.length > idx + 1) URLDecoder.decode(pair.substring(idx + 1), "UTF-8") else null
                map[key]!!.add(value)
            } catch (e: Exception) {
                // If only the value fails to decode, the key stays with an empty list, which
                // configure turns into null.
                Logger.error(e.toString())
            }
        }
        return map
    }
}

/** The provider registered for this interface, e.g. IFooService::class.java.getService(). */
fun <T> Class<T>.getService(): T = Router.getService(this)

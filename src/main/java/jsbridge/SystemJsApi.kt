/*
 * Exposes system info and the app settings screen to JS, holding the context only weakly.
 */
package jsbridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cybelio.kmm.jsapi.impl.KJSSystem
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * description: 系统调用的方法，封装到这里来
 */
class SystemJsApi(private val contextRef: WeakReference<Context>):JsApiBase() {

    fun getSystemInfo(params: Map<String, Any>?): Map<String, Any> {
        // Returns an empty map if the context has already been collected.
        return contextRef.get()?.let {
            return KJSSystem(it).getSystemInfo(params)
        }?: HashMap<String, Any>()
    }

    fun openAppSettings(params: Map<String, Any>?, callback: (Any?) -> Unit) {
        contextRef.get()?.let{
            val localIntent = Intent()
            // NEW_TASK is required because the held context may not be an Activity.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", it.packageName, null)
            it.startActivity(localIntent)
            // Success is reported right after startActivity returns. If the context was collected,
            // the callback is never invoked.
            callback.invoke(jsbridge.JsResponse.createResponse(0, "success", ""))
        }

    }
}

/*
 * Holds shared widget helpers: one Json instance that ignores unknown keys, suspend wrappers that
 * turn a callback-based POST request and image load into single coroutine results, and builders
 * for PendingIntents limited to this app's package. Every PendingIntent uses the given id as
 * request code with FLAG_UPDATE_CURRENT, so a later intent with the same id and an equal intent
 * replaces the earlier extras.
 */
package com.tencent.fennovex.app_widget

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import app.system.ResultCallback
import com.cybelio.kmm.business.helper.KCookieHelper
import app.common2.AppContext
import app.json.JsonObject
import app.config.ServerUrls
import kotlinx.serialization.json.Json
import logging.Logger3
import netreq.RequestBuilder
import net.garrobex.ResponseCallback
import app.result.ResultCodes
import app.util5.ImageUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object WidgetHelper {
    val withUnknownKeys = Json {
        ignoreUnknownKeys = true
    }
    /**
     * Both this property and getJson return the same instance; the JvmName gives Java callers a
     * json() accessor.
     */
    val json: Json @JvmName("json") get() = withUnknownKeys
    fun getJson(): Json = withUnknownKeys

    suspend fun requestWidgetData(
        url: String?,
        params: Map<String, Any>?
    ): Triple<Int, String, JsonObject?> {
        // Suspends until the response callback fires; suspendCoroutine offers no cancellation, so
        // a callback that never fires leaves the caller suspended.
        return suspendCoroutine { continuation ->
            RequestBuilder.factory.create()
                .setHost(ServerUrls.getBaseUrl())
                .setCookies(KCookieHelper.getCookieInfo().cookieValues())
                .postParams(url ?: "", params.orEmpty().mapValues { it.value.toString() }, object : ResponseCallback {
                    override fun onResponse(
                        responseCode: Int,
                        header: Map<String, String>,
                        body: String
                    ) {
                        continuation.resume(
                            ResultCodes.create(responseCode, body) as Triple<Int, String, JsonObject?>
                        )
                    }
                })
        }
    }

    suspend fun loadImage(url: String?): Bitmap? {
        return suspendCoroutine { continuation ->
            ImageUtils.loadImage(AppContext.application, url, object : ResultCallback<Bitmap> {
                override fun onResult(
                    success: Boolean,
                    code: Int,
                    errorMsg: String?,
                    result: Bitmap?
                ) {
                    Logger3.info("loadImage[${url}]: - $success -...  [$code]$errorMsg")

                    // Resumes on failure too, with result possibly null; success and code are only
                    // logged.
                    continuation.resume(result)
                }
            })
        }
    }

    /**
     * 创建App内页面跳转 PendingIntent，普通的Intent，http(s)链接通过webview打开
     *
     * NOTE: 使用 setPackage 限定在宿主内部
     */
    fun createViewPendingIntent(
        id: Int,
        uri: Uri?
    ): PendingIntent {
        val context = AppContext.application

        val newUri = if (uri?.scheme?.startsWith("http") == true) {
            Uri.parse("lct://webview")
                .buildUpon()
                .appendQueryParameter(
                    "url", uri.toString()
                )
                .build()
        } else {
            uri
        }

        val intent = Intent(Intent.ACTION_VIEW).apply {
            putExtra("ffrom", "app_components")
            setPackage(context.packageName)
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            data = newUri
        }

        return PendingIntent.getActivity(
            context,
            id,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
    /**
     * 创建广播 PendingIntent
     */
    fun createBroadcastPendingIntent(
        action: String?,
        id: Int,
        uri: Uri? = null
    ): PendingIntent {
        val context = AppContext.application

        // The action may be null; the id is sent both as an extra and as the request code.
        val intent = Intent(action).apply {
            putExtra("ffrom", "app_components")
            putExtra("id", id)
            setPackage(context.packageName)
            data = uri
        }

        return PendingIntent.getBroadcast(
            context,
            id,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * 创建 Activity PendingIntent
     */
    fun createActivityPendingIntent(
        id: Int,
        activity: Class<*>,
        bundle: Bundle? = null
    ): PendingIntent {
        val context = AppContext.application

        val intent = Intent(context, activity).apply {
            putExtra("ffrom", "app_components")
            putExtra("id", id)
            // Bundle extras are added after "ffrom" and "id", so equal keys in the bundle override
            // them.
            bundle?.let {
                putExtras(it)
            }
            setPackage(context.packageName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        return PendingIntent.getActivity(
            context,
            id,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}

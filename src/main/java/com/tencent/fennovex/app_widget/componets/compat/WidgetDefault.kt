/*
 * Pins widgets through the platform AppWidgetManager: requestWidget maps the WidgetType to a
 * provider class, checks the API level and launcher support, then calls requestPinAppWidget with a
 * one-shot broadcast PendingIntent that carries the provider's class name. It returns the provider
 * class when the request is accepted and null otherwise; only the API-level failure and a refused
 * request report back through the callback.
 */
package com.tencent.fennovex.app_widget.componets.compat

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.Keep
import app.common2.AppContext
import com.tencent.fennovex.widget.desktop_widget.ChosenWidget
import com.tencent.fennovex.widget.desktop_widget.GlobalMarketBigWidget
import com.tencent.fennovex.widget.desktop_widget.GlobalMarketWidget
import com.tencent.fennovex.widget.desktop_widget.GoldWidget
import com.tencent.fennovex.widget.desktop_widget.HangqingWidget
import com.tencent.fennovex.widget.desktop_widget.ShortcutWidget
import logging.Logger2
import logging.Logger3
import logging.LoggerFactory
import widget.IWidgetCompat

@Keep
object WidgetDefault: IWidgetCompat {
    private val logger: Logger2 by lazy {
        LoggerFactory.getLogger("app.widget")
    }

    /**
     * The when covers all six WidgetType values, so a new type without a case here fails to
     * compile.
     */
    private fun parseType(widgetType: WidgetType): Class<*> {
        return when (widgetType) {
            WidgetType.HQ -> HangqingWidget::class.java
            WidgetType.CHOSEN -> ChosenWidget::class.java
            WidgetType.GOLD -> GoldWidget::class.java
            WidgetType.GLOBAL_MARKET -> GlobalMarketWidget::class.java
            WidgetType.GLOBAL_MARKET_BIG -> GlobalMarketBigWidget::class.java
            WidgetType.SHORTCUT -> ShortcutWidget::class.java
        }
    }

    override suspend fun requestWidget(
        widgetType: WidgetType,
        callback: ((Int, String) -> Unit)?,
        extra: Bundle?
    ): Class<*>? {
        //version need api >= 26 (O, Android 8.0)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The callback receives code -1 with this message, and null tells WidgetCompat that
            // this path failed.
            Logger3.info("Device's OS Version is not support pin AppWidget")
            callback?.invoke(-1, "Device's OS Version is not support pin AppWidget")
            return null
        }

        val appContext = AppContext.getApplication()
        val appWidgetManager = AppWidgetManager.getInstance(appContext)

        val targetClazz = parseType(widgetType)
        val provider = ComponentName(appContext, targetClazz)
        val isRequestPinAppWidgetSupported = appWidgetManager.isRequestPinAppWidgetSupported
        logger.i("widget isSupport: $isRequestPinAppWidgetSupported")

        //isSupport need api >=26 (O, Android 8.0)
        if (isRequestPinAppWidgetSupported) {
            //添加成功的广播中携带目标组件的类名
            val receive = targetClazz
            // setPackage limits delivery to this app's own receivers. The request code below is
            // widgetType.ordinal, so each type keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras when the same type is requested again.
            val intent = Intent("com.tencent.fennovex.action.appwidget.pinned")
            intent.setPackage(appContext.packageName)
            intent.putExtra("com.tencent.fennovex.appwidget.extra.name", receive.name)

            // FLAG_ONE_SHOT lets the success broadcast fire at most once; FLAG_MUTABLE lets the
            // launcher fill in the new widget's id, which AppWidgetPinedReceiver reads.
            val successCallback: PendingIntent = PendingIntent.getBroadcast(
                appContext,
                widgetType.ordinal,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            val bundle = Bundle()
            // The caller's extra is nested under KEY_EXTRA in the options bundle; a null extra is
            // stored as a null entry.
            bundle.putBundle(WidgetCompat.KEY_EXTRA, extra)

            val result = appWidgetManager.requestPinAppWidget(provider, bundle, successCallback)
            // False means the launcher refused the request; this is reported like the API-level
            // case, with code -1.
            if (!result) {
                Logger3.error("Device's OS Version is not support pin AppWidget")
                callback?.invoke(-1, "Device's OS Version is not support pin AppWidget")
                return null
            }

            // A returned class means only that the request went out; the success broadcast fires
            // later, and only if the user confirms.
            return targetClazz
        }

        // The launcher does not support pinning: null is returned without calling the callback, so
        // WidgetCompat pins nothing.
        return null
    }

}

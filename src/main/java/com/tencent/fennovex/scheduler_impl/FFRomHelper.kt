/*
 * Records where the app launch came from, storing one source value in LaunchStore, and only the
 * first call to parseFfromIntent does anything. That call checks the intent in priority order: a
 * lctfrom parameter on a VIEW intent's data, then that intent's "ffrom" extra, then a MAIN intent
 * with the LAUNCHER category. If none of these applies, it falls back on AppState.appMode.
 * parseLctFrom supplies the lctfrom step and can also be called on its own.
 */
package com.tencent.fennovex.scheduler_impl

import android.content.Intent
import android.net.Uri
import com.tencent.fennovex.url_impl.IUrlService
import router2.ServiceLocator
import app.config.ChannelIds
import app.config.LaunchStore
import logging.LoggerFactory
import app.attrs2.AppState

/**
 * From标记
 */
object FFRomHelper {
    private var parsed = false
    private val logger by lazy {
        LoggerFactory.get("app.ffrom")
    }

    @JvmStatic
    fun parseFfromIntent(intent: Intent?) {
        if (this.parsed) return
        // The flag is set before any parsing, so a null or unmatched first intent still uses up
        // the single run.
        this.parsed = true

        // 来自外部 deepLink 跳转时，解析 lctfrom / ffrom 参数
        if (Intent.ACTION_VIEW == intent?.action) {
            val uri = intent.data
            val lctFrom = parseLctFrom(uri)
            if (lctFrom.isNotEmpty()) {
                logger.i("parseFfromByIntent ffrom url: $lctFrom")
                LaunchStore.setFrom(lctFrom)
                return
            }

            // This is reached only when no lctfrom was found; for example, a VIEW intent with the
            // extra ffrom=x and no lctfrom stores "x".
            val fFrom = intent.getStringExtra("ffrom")
            if (!fFrom.isNullOrEmpty()) {
                logger.i("parseFfromByIntent ffrom intent: $fFrom")
                LaunchStore.setFrom(fFrom)
                return
            }
        }

        if (Intent.ACTION_MAIN == intent?.action) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                logger.i("parseFfromByIntent ffrom: app_lct")
                LaunchStore.setFrom(ChannelIds.getLctChannel())
                return
            }
        }

        // A non-zero appMode gives the push channel; zero falls back to the same launcher channel
        // as the LAUNCHER case.
        if (AppState.appMode != 0) {
            logger.i("parseFfromByIntent ffrom: app_push")
            LaunchStore.setFrom(ChannelIds.getPushChannel())
        } else {
            logger.i("parseFfromByIntent ffrom: unkown")
            LaunchStore.setFrom(ChannelIds.getLctChannel())
        }
    }

    @JvmStatic
    fun parseLctFrom(uri: Uri?): String {
        if (uri == null) return ""
        var lctFrom = uri.getQueryParameter("lctfrom")
        if (lctFrom.isNullOrEmpty()) {
            val service = ServiceLocator.get(IUrlService::class.java)
            // This is the fallback when the raw query has no lctfrom: the value is read from the
            // IUrlService unique id for the whole URI string.
            lctFrom = service.getUniqueId(uri.toString()).getQueryParam("lctfrom")
        }
        return lctFrom.orEmpty()
    }
}

/*
 * Pulls stat_data from a deep-link URI and returns it, or "" for a null URI. A value found by
 * LctUriHelper.unwrapWebview overrides the plain query parameter. A non-empty result is stored in
 * LaunchStore and reported as a deeplink attribution event.
 */
package com.tencent.fennovex.scheduler_impl

import android.net.Uri
import com.tencent.fennovex.statistics.LctMTAReporter
import app.config.LaunchStore
import logging.LoggerFactory
import org.json.JSONObject
import lct.uri.LctUriHelper

/**
 * statData 辅助类
 */
object StatDataHelper {

    private val logger by lazy {
        LoggerFactory.get("app.statData")
    }

    @JvmStatic
    fun extractStatData(uri: Uri?): String {
        if (uri == null) return ""
        var statData = uri.getQueryParameter("stat_data").orEmpty()

        val lctUri = LctUriHelper.unwrapWebview(uri.toString())
        // If present but empty, this value still overrides, so nothing is stored or reported.
        lctUri.params["stat_data"]?.let {
            statData = it
        }
        logger.i("deepLink uri: $uri, stat_data: $statData")
        if (statData.isNotEmpty()) {
            LaunchStore.setStatData(statData)

            val reporter = LctMTAReporter("/app/lct/pages/launch")
            reporter.browseWithParams(arrayOf("app_native.launch.deeplinkAttribution"), JSONObject().apply {
                // This sends whatever source LaunchStore holds at this moment, such as the value
                // FFRomHelper set.
                put("fch_o", LaunchStore.getFrom())
            })
        }
        return statData
    }
}

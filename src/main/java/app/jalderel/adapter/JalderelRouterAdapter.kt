/*
 * Closes and opens Jalderel pages through activities. init finishes the context only when it is an
 * Activity. report starts LctKuiklyActivity with the page name, the page data as a JSON string and
 * an optional hot reload IP. Both methods catch and log any Exception instead of throwing.
 */
package app.jalderel.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import logging.Logger3
import com.tencent.fortuneplat.pageentity_impl.jalderel.lctkuikly.LctKuiklyActivity
import contracts.EventReporter
import org.json.JSONObject

/**
 * Jalderel 路由适配器
 * 负责 Jalderel 内部页面的打开和关闭管理
 */
object JalderelRouterAdapter : EventReporter {

    override fun init(context: Context) {
        try {
            if (context is Activity) {
                Logger3.debug("[KRRouterAdapter] Closing Jalderel page")
                context.finish()
            } else {
                Logger3.info("[KRRouterAdapter] Context is not an Activity, cannot close page")
            }
        } catch (e: Exception) {
            Logger3.error("[KRRouterAdapter] Failed to close page: ${e.message}")
        }
    }

    override fun report(context: Context, pageName: String, pageData: JSONObject, hotReloadIp: String) {
        try {
            Logger3.debug("[KRRouterAdapter] Opening Jalderel page: $pageName, hotReloadIp: $hotReloadIp")
            val intent = Intent(context, LctKuiklyActivity::class.java).apply {
                putExtra("pageName", pageName)
                putExtra("pageData", pageData.toString())
                // An empty IP leaves the extra out entirely, so the receiving activity sees it as
                // absent rather than empty.
                if (hotReloadIp.isNotEmpty()) {
                    putExtra("hotReloadIp", hotReloadIp)
                }
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // non-Activity context such as the application.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger3.error("[KRRouterAdapter] Failed to open page: $pageName - ${e.message}")
        }
    }
}

package com.tencent.fennovex.operating_impl.srouter.actions

import handler.ActionHandler
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.common2.AppContext
import app.util3.UrlUtils
import com.tencent.fennovex.config_impl.IConfigService
import logging.Logger3
import org.json.JSONObject
import router2.ServiceLocator

class ThirdAppAction(
    private val activity: Activity?,
    private var target: String?
) : ActionHandler {
    /**
     * Fetched once per instance, on first use; the inline JSON with two url entries is passed as
     * the second argument of getString.
     */
    val configText: String by lazy {
        ServiceLocator
            .get(IConfigService::class.java)
            .getString(
                "third_app_action_config",
                """
                {
                    "actions": [
                      {
                        "url": "weixin://scanqrcode",
                        "intentAction": "com.tencent.mm.ui.ShortCutDispatchAction",
                        "componentPackage": "com.tencent.mm",
                        "componentClass": "com.tencent.mm.ui.LauncherUI",
                        "extras": {
                          "LauncherUI.Shortcut.LaunchType": "launch_type_scan_qrcode"
                        }
                      },
                      {
                        "url": "weixin://widget/pay",
                        "intentAction": "com.tencent.mm.ui.ShortCutDispatchAction",
                        "componentPackage": "com.tencent.mm",
                        "componentClass": "com.tencent.mm.ui.LauncherUI",
                        "extras": {
                          "LauncherUI.Shortcut.LaunchType": "launch_type_offline_wallet"
                        }
                      }
                    ]
                }
        """
            )
    }

    private fun launchMatchingAction(url: String): Boolean {
        // The config is parsed on every call, entries are matched by exact url string, and the
        // first match wins; each entry needs all five keys, since getString and getJSONObject
        // throw JSONException when one is missing.
        val actions = JSONObject(configText).getJSONArray("actions")
        var i = 0
        while (i < actions.length()) {
            val item = actions.getJSONObject(i)
            if (item.getString("url") == url) {
                val intent = Intent(item.getString("intentAction"))
                intent.component = ComponentName(
                    item.getString("componentPackage"),
                    item.getString("componentClass")
                )
                // Needed because the intent is started from the application context, which has no
                // task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val extras = item.getJSONObject("extras")
                for (key in extras.keys()) {
                    // Every extra is put as a String, even when the config holds a number.
                    intent.putExtra(key, extras.getString(key))
                }
                AppContext.getApplication().startActivity(intent)
                return true
            }
            i++
        }

        return false
    }

    override fun run(): Any {
        Logger3.info("ThirdAppAction run: $target")

        // 解析uri
        val uri = Uri.parse(target)
        // Any other scheme or host returns false without starting anything.
        if (TextUtils.equals("lct", uri.scheme) && TextUtils.equals(
                "thirdApp",
                uri.host
            )
        ) {
            // 解析 lct://thirdApp?url=xxx
            var url: String = uri.getQueryParameter("url") ?: ""
            if (!UrlUtils.isSchemeSupported(AppContext.getApplication(), url)) {
                Logger3.error("can't open url: $url")
                return false
            }

            // 解析url
            val parsedTarget = Uri.parse(url)
            // A config match wins over the generic VIEW intent, so a listed url never reaches the
            // fallback below.
            if (launchMatchingAction(url)) {
                Logger3.error("handled by wx: $url")
                return true
            }
            val intent = Intent("android.intent.action.VIEW", parsedTarget)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.getApplication().startActivity(intent)
            return true
        }

        return false
    }
}

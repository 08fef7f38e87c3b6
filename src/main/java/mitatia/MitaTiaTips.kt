/*
 * Handles a failed install check. It reports msg as an error, may show a one-button advice dialog
 * on the top activity, and returns a config flag. Both switches, "enable_wx_not_install_tips" for
 * the dialog and "block_wx_not_install" for the result, default to false. With no config set, it
 * shows nothing and returns false.
 */
package mitatia

import analytics.ReporterHub
import android.view.Gravity
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import app.lifecycle2.ActivityTracker2
import res.StringRes
import router2.ServiceLocator
import wxcallback.WxInstallChecker

/**
 * 微信检查器
 */
object MitaTiaTips : WxInstallChecker {
    override fun check(msg: String): Boolean {
        ReporterHub.reportError(KModule.wx, "wxNotSupport", msg)
        return ServiceLocator.get(IConfigService::class.java).let { cfg ->
            val taccCheckWx = cfg.getBoolean("block_wx_not_install", false)
            val taccShowTips = cfg.getBoolean("enable_wx_not_install_tips", false)
            if (taccShowTips) {
                // The dialog is skipped silently when no activity is on top. The return value is
                // the same whether or not the dialog was shown.
                ActivityTracker2.getInstance().topActivity?.let { activity ->
                    val buttonInfo = AlertDialogCustom2.ButtonInfo().apply {
                        text = activity.getString(StringRes.dialogButtonText)
                    }
                    AlertDialogHelper.createDefaultOneButtonDialog(
                        activity, "温馨建议",
                        "1、请检查手机设置，确认是否设置了限制微信自启动。\n2、确认微信版本是否过低。",
                        buttonInfo
                    ).setMessageGravity(
                        Gravity.LEFT
                    ).show()
                }
            }
            taccCheckWx
        }
    }
}

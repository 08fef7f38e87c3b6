package download2

import android.app.Activity
import android.content.Context
import app.lifecycle2.ActivityTracker2
import com.fennovex.system.ui.AlertDialogCustom2

/**
 * Leaves the app when the user refuses the terms: [exit] closes every screen and ends the process,
 * [showExitPrompt] asks first and leaves the terms open on "back".
 */
object ExitHandler {
    val instance: ExitHandler get() = this

    fun exit(context: Context) {
        ActivityTracker2.instance.exitApp()
    }

    fun showExitPrompt(activity: Activity) {
        val back = AlertDialogCustom2.ButtonInfo().apply { text = "返回" }
        val leave = AlertDialogCustom2.ButtonInfo().apply {
            text = "退出应用"
            listener = AlertDialogCustom2.ButtonClickListener { _, _ -> exit(activity) }
        }
        AlertDialogCustom2(activity).apply {
            setDialogContent("温馨提示", "您需要同意相关协议才能继续使用示例平台服务。", back, leave)
            show()
        }
    }
}

package com.tencent.fennovex.splash

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tencent.fennovex.AppState
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fortuneplat.LauncherActivity
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import router2.ServiceLocator

open class SchemeEntryActivity: FragmentActivity() {
    companion object{
        const val KEY_SHORTCUT = "shortcutKey"
    }

    private fun reportShortcutLaunch(){
        intent.getStringExtra(KEY_SHORTCUT)?.let { flag ->
            LctMTAReporter("/app/lct/pages/launch").withVParam1(flag).click("app_native.launch.shortcut")
        }
    }
    /**
     * 接受 deeplink scheme入口
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reported before the branch below, so shortcut launches are counted on both paths.
        reportShortcutLaunch()
        // Only a non-root launch into an already initialized app is handled here; a cold start or
        // a launch that owns its task goes through the launcher so initialization runs first.
        if (!isTaskRoot && AppState.isInitialized) {
            //有回退栈，且app已经初始化完成（通过AppState判断), 直接执行schemaParse和finish
            ServiceLocator.get(IOperatingService::class.java)
                .schemaParseAndRun(intent?.data)
            finish()
        } else {
            //是任务栈根，或app没有被初始化, 则作普通启动。
            val intent = getIntent()
            // The same intent is retargeted, so its data and extras reach LauncherActivity
            // unchanged.
            intent.setClass(this, LauncherActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}

package app.entry

import android.content.Context
import app.common2.AppContext
import com.rousetime.android_startup.Startup
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ApmMonitorTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.BiometricInitTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.BusiInitTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ConfigTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.EvvivoEngineInitTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.HotFixTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ReportTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.SRouterTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.UpdateDeviceInfoTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.WXMiniProgramTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.X5CoreInitTask
import com.tencent.fennovex.schedulerinit.tasks.appupgrade.JalderelCleanTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.AppLiveReportTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.AppVersionCheckTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.ContainerConfigTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.HeartBeatTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.LoginCheckAndRegisterTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.ResourceDownloadTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.UserStateTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.WebPreloadInitTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.WebViewCacheConfigTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.WebViewDomainConfigTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.WebViewInterceptorTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.XGPushConfigTask
import com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow.AttributionTask
import com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow.CheckTermUpdateTask
import com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow.ColdStartReportTask
import com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow.ForegroundStateListenerTask
import com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow.HuaweiASATask
import com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow.NetworkTask
import com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow.PushServiceInitTask
import com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow.RedPointShowTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.CrashReportTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.EnvInitTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.KmmCoreInitTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.KmmServiceSetupTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.MethodProtectionInitTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.RouterInitTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.SchedulerTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.WebViewDirectoryInitTask

/**
 * The task list of each startup stage that BootstrapLogic runs. Each list is new on every call;
 * each task keeps to the processes that its runProcess() names.
 */
object StartupTasks {

    private const val PREF_FILE = "startup_tasks"
    private const val KEY_VERSION = "last_launch_version"

    fun tasksOnWillLaunch(processName: String?): List<Startup<*>> = listOf(
        EnvInitTask(),
        CrashReportTask(),
        MethodProtectionInitTask(),
        RouterInitTask(),
        KmmCoreInitTask(),
        KmmServiceSetupTask(),
        WebViewDirectoryInitTask(),
        SchedulerTask(),
    )

    /**
     * The tasks of package agreeprivacy, which need the user's consent, and the clean-up of
     * package appupgrade when an earlier version of the app ran before this launch.
     */
    fun tasksOnWillLoading(processName: String?, isNewUser: Boolean): List<Startup<*>> {
        val tasks = mutableListOf<Startup<*>>(
            ConfigTask(),
            ReportTask(),
            ApmMonitorTask(),
            HotFixTask(),
            UpdateDeviceInfoTask(),
            SRouterTask(),
            EvvivoEngineInitTask(),
            X5CoreInitTask(),
            WXMiniProgramTask(),
            BiometricInitTask(),
            BusiInitTask(),
        )
        if (processName == AppContext.getPackageName() && isAppUpgraded(AppContext.getApplication())) {
            tasks.add(JalderelCleanTask())
        }
        return tasks
    }

    fun tasksOnDidFinishLoading(): List<Startup<*>> = listOf(
        LoginCheckAndRegisterTask(),
        UserStateTask(),
        ContainerConfigTask(),
        WebViewCacheConfigTask(),
        WebViewDomainConfigTask(),
        WebViewInterceptorTask(),
        WebPreloadInitTask(),
        ResourceDownloadTask(),
        HeartBeatTask(),
        AppLiveReportTask(),
        AppVersionCheckTask(),
        XGPushConfigTask(),
    )

    fun tasksOnRootPageDidShow(processName: String?): List<Startup<*>> = listOf(
        AttributionTask(),
        CheckTermUpdateTask(),
        ColdStartReportTask(),
        ForegroundStateListenerTask(),
        HuaweiASATask(),
        NetworkTask(),
        PushServiceInitTask(),
        RedPointShowTask(),
    )

    /** True once per version change: a first install records its version and counts as none. */
    private fun isAppUpgraded(context: Context): Boolean {
        val current = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        val preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
        val last = preferences.getLong(KEY_VERSION, -1L)
        if (last != current) {
            preferences.edit().putLong(KEY_VERSION, current).apply()
        }
        return last != -1L && last != current
    }
}

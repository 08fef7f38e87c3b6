package app.entry

import com.rousetime.android_startup.Startup
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ApmMonitorTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.BiometricInitTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.BusiInitTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ConfigTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.EvvivoEngineInitTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.HotFixTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.KmmModuleRegisterTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ReportTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.SRouterTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.UpdateDeviceInfoTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.WXMiniProgramTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.X5CoreInitTask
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
 * The task list of each startup stage that BootstrapLogic runs, new on every call. Each task keeps
 * to the processes that its runProcess() names. The lists name the stage tasks that are in the
 * build (README, "Start the app", names the others).
 */
object StartupTasks {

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

    /** The tasks that need the user's consent (package agreeprivacy). */
    fun tasksOnWillLoading(processName: String?, isNewUser: Boolean): List<Startup<*>> = listOf(
        ConfigTask(),
        ApmMonitorTask(),
        HotFixTask(),
        KmmModuleRegisterTask(),
        UpdateDeviceInfoTask(),
        SRouterTask(),
        X5CoreInitTask(),
        WXMiniProgramTask(),
        BusiInitTask(),
        BiometricInitTask(),
        ReportTask(),
        EvvivoEngineInitTask(),
    )

    fun tasksOnDidFinishLoading(): List<Startup<*>> = listOf(
        LoginCheckAndRegisterTask(),
        UserStateTask(),
        ContainerConfigTask(),
        WebViewCacheConfigTask(),
        WebViewInterceptorTask(),
        AppLiveReportTask(),
        XGPushConfigTask(),
        WebViewDomainConfigTask(),
        WebPreloadInitTask(),
        HeartBeatTask(),
        ResourceDownloadTask(),
        AppVersionCheckTask(),
    )

    fun tasksOnRootPageDidShow(processName: String?): List<Startup<*>> = listOf(
        AttributionTask(),
        CheckTermUpdateTask(),
        ColdStartReportTask(),
        NetworkTask(),
        PushServiceInitTask(),
        RedPointShowTask(),
        ForegroundStateListenerTask(),
        HuaweiASATask(),
    )
}

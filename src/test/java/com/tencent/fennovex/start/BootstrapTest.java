package com.tencent.fennovex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.fennovex.BaseApplication;
import com.tencent.rdelivery.net.ServerUrlGenerator;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.schedulerinit.BootstrapLogic;
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ApmMonitorTask;
import com.tencent.fennovex.webview.cookie.CookieAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import testutil.MainLooperWaitKt;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.action.ActionLinkHandler;
import app.attrs2.TermConfirmManager;
import app.common2.AppLaunchState;
import app.common2.AppContext;
import app.deviceid.DeviceInfo;
import backend.BackendServer;
import app.lifecycle2.ActivityTracker2;
import com.tencent.fennovex.srouter_impl.ISrouterService;
import logging.Logger3;
import platform.ModuleSwitch;
import router2.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {
    private final Object[] stages = AppRun.ranStages();
    private final logging.LogPrinter printer = Logger3.getPrinter();

    public BootstrapTest() throws ReflectiveOperationException {
    }

    /** Later tests find the stages (and their tasks) and the terms as this test found them. */
    @After
    public void putBack() throws Exception {
        AppRun.newInstall();
        AppRun.putStages(stages);
        Logger3.setPrinter(printer);
    }

    /** Before consent only willLaunch has run; the user's agreement starts the other stages, once. */
    @Test
    public void stagesAfterConsentRunOnce() throws Exception {
        BackendServer backend = testutil.AppBackendKt.startAppBackend();
        ServerUrlGenerator.baseUrl = backend.baseUrl() + "/";
        backend.putConfig("CookieMajorHosts", "[\"config.example.test\"]");
        String guid = DeviceInfo.getDeviceId();
        backend.putDiagColorCmd(guid, 7, Log.DEBUG, System.currentTimeMillis() / 1000 + 3600);
        assertTrue(AppRun.app() instanceof BaseApplication);
        assertEquals(AppRun.app(), AppContext.getApplication());
        assertFalse(TermConfirmManager.isConfirmed());
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        Logger3.setPrinter((level, msg) -> {
            lines.add(msg);
            return msg;
        });
        // The config client fetches the back end's values (again, if an earlier test started it)
        // before the user agrees.
        IConfigService config = ServiceLocator.get(IConfigService.class);
        config.updateConfig(null);
        for (int i = 0; i < 100 && config.getString("CookieMajorHosts", "").isEmpty(); i++) Thread.sleep(50);
        TermConfirmManager.INSTANCE.setConfirmed(true);
        BootstrapLogic.INSTANCE.appOnCreate(true);
        BootstrapLogic.INSTANCE.appOnCreate(true);
        assertEquals(2, count(lines, "[BootstrapLogic] willLaunch already executed"));
        for (String stage : new String[]{"didAgreePrivacy", "willLoading", "didFinishLoading"}) {
            assertEquals(stage, 1, count(lines, "[BootstrapLogic] " + stage + " completed"));
        }
        // WebViewDomainConfigTask runs on the main thread; HeartBeatTask runs in the background.
        assertEquals(1, count(lines, "checkCookieConsistency: disabled by config, from=WebViewDomainConfigTask"));
        waitFor(lines, "HeartBeatTask: register observer, span: 60");
        // willLoading's ConfigTask applied the back end's cookie config to the cookie store.
        waitFor(lines, "Task [ConfigTask] finish");
        assertEquals(Collections.singletonList("config.example.test"), CookieAdapter.INSTANCE.getHosts());
        // willLoading's ApmMonitorTask set up the performance monitor to its end.
        waitFor(lines, "Task [ApmMonitorTask] finish");
        assertTrue(new ApmMonitorTask().isFullInit());
        // willLoading's SRouterTask registered the lct:// action handlers with the scheme router.
        assertTrue(ServiceLocator.get(ISrouterService.class)
                .resolveAction("lct://action/none", null, null) instanceof ActionLinkHandler);
        // willLoading's X5CoreInitTask started the web core, whose result reached the cookie store.
        waitFor(lines, "Task [X5CoreInitTask] finish");
        assertTrue(CookieAdapter.INSTANCE.getX5Ready());
        waitFor(lines, "Task [WXMiniProgramTask] finish");
        // willLoading's KmmModuleRegisterTask gave the KMM layer the app's native modules.
        waitFor(lines, "Task [KmmModuleRegisterTask] finish");
        assertTrue(module.ModuleRegistry.INSTANCE.getModule("TabModule") instanceof app.bridge3.TabBarModule);
        // willLoading's BiometricInitTask set up the biometric keys on their stand-in and sent its
        // device report (root, face, fingerprint) to its end.
        ranToEnd(lines, "BiometricInitTask");
        // rootPageDidShow's ForegroundStateListenerTask hands the app's return to the foreground
        // to the KMM layer, which runs its modules again.
        BootstrapLogic.INSTANCE.onRootPageDidShow();
        waitFor(lines, "Task [ForegroundStateListenerTask] finish");
        // rootPageDidShow's HuaweiASATask ran to its end (this build's channel is not the store's
        // "101", so it reports nothing).
        ranToEnd(lines, "HuaweiASATask");
        // rootPageDidShow's AttributionTask marked the first open done (its guest analysis waits
        // for a guest login).
        waitFor(lines, "Task [AttributionTask] finish");
        assertFalse(AppLaunchState.isFirstOpen());
        ModuleSwitch.INSTANCE.stop();
        ActivityTracker2.getInstance().setForeground("main");
        assertTrue(ModuleSwitch.INSTANCE.isRunning());
        // willLaunch's CrashReportTask installed the crash handler: a crash is counted for the
        // safe-mode check.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
        assertTrue(AppRun.app().getSharedPreferences("crash_inner", 0).getLong("LAST_CRASH_TIME", 0) > 0);
        // willLoading's ReportTask started the log diagnosis under the device id: it fetched the
        // back end's log-level command for this device, applied it and reported it handled.
        ranToEnd(lines, "ReportTask");
        for (int i = 0; i < 100 && backend.diagAcked(guid).isEmpty(); i++) Thread.sleep(50);
        assertTrue(backend.diagAcked(guid).contains(7L));
        backend.stop();
    }

    private static void waitFor(List<String> lines, String prefix) throws InterruptedException {
        MainLooperWaitKt.waitOnMain(() -> count(lines, prefix) > 0);
        assertEquals(prefix, 1, count(lines, prefix));
    }

    /** The task finished and SafeRunner caught no failure of it. */
    private static void ranToEnd(List<String> lines, String task) throws InterruptedException {
        waitFor(lines, "Task [" + task + "] finish");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, (task + " failed").equals(item.msg));
    }

    private static int count(List<String> lines, String prefix) {
        int n = 0;
        for (String line : new ArrayList<>(lines)) if (line.startsWith(prefix)) n++;
        return n;
    }
}

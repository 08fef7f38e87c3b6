package com.tencent.fennovex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs2.ResourceIds;
import app.attrs2.TermConfirmManager;
import app.safemode.CrashGuard;

/**
 * The launcher's jobs besides the start itself: terms declined, a link through the scheme entry,
 * safe mode after a crash loop (its repair runs to the end).
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowsTest {
    /** The start's requests and the sign-ins reach the back end (the stand-in on this machine). */
    @org.junit.Rule
    public final testutil.AppBackendRule backEnd = new testutil.AppBackendRule();
    private final Object[] stages = AppRun.ranStages();
    private final AppRun run = new AppRun(null);

    public StartFlowsTest() throws ReflectiveOperationException {
    }

    @Before
    public void newInstall() throws Exception {
        AppRun.newInstall();
    }

    /** The open screens, the login and the start stages that a start runs are process state: the next tests start without them. */
    @After
    public void newProcess() throws Exception {
        run.close();
        testutil.AppBackendKt.signOut();
        AppRun.newInstall();
        AppRun.putStages(stages);
    }

    @Test
    public void declinedTermsOpenNoMainScreen() throws Exception {
        Activity launcher = run.open(AppRun.launcherIntent());
        Dialog terms = AppRun.shownDialog();
        assertNotNull(terms);
        assertTrue(AppRun.tap(terms.getWindow().getDecorView(), "不同意"));
        // the second prompt: leave instead of reading the terms again
        Dialog prompt = AppRun.shownDialog();
        assertNotNull(prompt);
        assertTrue(AppRun.tap(prompt.getWindow().getDecorView(), "退出"));
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        assertFalse(TermConfirmManager.isConfirmed());
    }

    @Test
    public void linkGoesThroughTheSchemeEntry() throws Exception {
        testutil.AppBackendKt.signIn("30003");
        Intent link = AppRun.linkIntent("lct://main?gotoTab=1");
        assertTrue(link.getComponent().getClassName().endsWith(".SchemeEntryActivity"));
        run.open(link);
        Activity launcher = run.followStarted();
        assertTrue(launcher.getClass().getName().endsWith(".LauncherActivity"));
        assertEquals(link.getData(), launcher.getIntent().getData());
        Dialog terms = AppRun.shownDialog();
        assertTrue(AppRun.tap(terms.getWindow().getDecorView(), "同意并继续"));
        assertTrue(AppRun.tap(launcher.getWindow().getDecorView(), "开启"));
        Activity main = run.followStarted();
        assertTrue(main.getClass().getName().endsWith(".ui.MainActivity"));
    }

    @Test
    public void crashLoopStartsSafeMode() throws Exception {
        CrashGuard guard = CrashGuard.getInstance();
        guard.recordStartTime();
        for (int i = 0; i < 3; i++) guard.recordCrash();
        Activity launcher = run.open(AppRun.launcherIntent());
        assertTrue(launcher.isFinishing());
        assertNull(AppRun.shownDialog());
        Activity next = run.followStarted();
        assertTrue(next.getClass().getName().endsWith(".SafeModeActivity"));
        assertTrue(AppRun.tap(next.getWindow().getDecorView(), "修复"));
        assertEquals("修复完成", ((TextView) next.findViewById(ResourceIds.safe_mode_message)).getText().toString());
    }
}

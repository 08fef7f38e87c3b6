package com.tencent.fennovex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.attrs2.ResourceIds;
import app.safemode.CrashGuard;
import app.safemode.SafeModeTask2;
import kotlin.Unit;

/** The launcher's safe-mode check: after a crash loop the safe-mode screen opens and its repair runs to the end. */
@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {
    private final AppRun run = new AppRun(null);
    private ActivityController<Activity> first;

    /** The screens leave and the safe-mode screen opens once per process: the next tests start as a new process. */
    @After
    public void newProcess() throws Exception {
        run.close();
        first.pause().stop().destroy();
        AppRun.newInstall();
    }

    @Test
    public void crashLoopOpensSafeModeThatRepairs() throws Exception {
        CrashGuard guard = CrashGuard.getInstance();
        guard.recordStartTime();
        for (int i = 0; i < 3; i++) guard.recordCrash();
        first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(new SafeModeTask2(first.get(), tag -> Unit.INSTANCE).runSafeMode());
        Activity safe = run.followStarted();
        assertTrue(safe.getClass().getName(), safe.getClass().getName().endsWith(".SafeModeActivity"));
        assertTrue(AppRun.tap(safe.getWindow().getDecorView(), "修复"));
        assertEquals("修复完成", ((TextView) safe.findViewById(ResourceIds.safe_mode_message)).getText().toString());
    }
}

package com.tencent.fennovex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.fennovex.BaseApplication;
import com.tencent.fennovex.schedulerinit.BootstrapLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.attrs2.TermConfirmManager;
import app.common2.AppContext;
import logging.Logger3;

@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

    /** Before consent only willLaunch has run; the user's agreement starts the other stages, once. */
    @Test
    public void stagesAfterConsentRunOnce() {
        assertTrue(AppRun.app() instanceof BaseApplication);
        assertEquals(AppRun.app(), AppContext.getApplication());
        assertFalse(TermConfirmManager.isConfirmed());
        List<String> lines = new ArrayList<>();
        Logger3.setPrinter((level, msg) -> {
            lines.add(msg);
            return msg;
        });
        TermConfirmManager.INSTANCE.setConfirmed(true);
        BootstrapLogic.INSTANCE.appOnCreate(true);
        BootstrapLogic.INSTANCE.appOnCreate(true);
        assertEquals(2, count(lines, "[BootstrapLogic] willLaunch already executed"));
        for (String stage : new String[]{"didAgreePrivacy", "willLoading", "didFinishLoading"}) {
            assertEquals(stage, 1, count(lines, "[BootstrapLogic] " + stage + " completed"));
        }
        for (String task : new String[]{"WebViewDomainConfigTask", "HeartBeatTask"}) {
            assertEquals(task, 1, count(lines, "Task [" + task + "] finish"));
        }
        assertEquals(1, count(lines, "HeartBeatTask: register observer, span: 60"));
    }

    private static int count(List<String> lines, String prefix) {
        int n = 0;
        for (String line : lines) if (line.startsWith(prefix)) n++;
        return n;
    }
}

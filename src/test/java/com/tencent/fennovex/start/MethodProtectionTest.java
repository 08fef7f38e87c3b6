package com.tencent.fennovex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.tencent.fennovex.methodprotection.MethodProtectionV2;
import com.tencent.qmethod.monitor.base.PMonitorInitParam;
import com.tencent.qmethod.monitor.config.GlobalConfigType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs2.TermConfirmManager;
import monitor.AppHost;

/** The privacy monitor started by MethodProtectionInitTask gets the device properties once the terms are agreed. */
@RunWith(RobolectricTestRunner.class)
public class MethodProtectionTest {

    /** The agreement stays in TermConfirmManager's memory for later tests: forget it. */
    @After
    public void newInstall() throws Exception {
        AppRun.newInstall();
    }

    @Test
    public void agreedTermsHandTheMonitorItsProperties() {
        AppHost.setPropertyAllowed(false);
        TermConfirmManager.INSTANCE.setConfirmed(true);
        MethodProtectionV2.Companion.init();
        assertTrue(AppHost.INSTANCE.getInitialized());
        assertTrue(AppHost.getConfig().getGlobalConfigs().contains(GlobalConfigType.COMPLIANCE_TEST));
        assertTrue(AppHost.INSTANCE.getPropertyAllowed());
        assertEquals(Build.MODEL, AppHost.getProperty(PMonitorInitParam.Property.SYS_MODEL));
    }
}

package com.tencent.fennovex.mars_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.fennovex.storage_impl.manager.file.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import router2.RouterInitializer;
import router2.ServiceLocator;
import storage.StoragePaths;

/**
 * The log-file provider as the start task looks it up: it opens the log in the xlog folder. The
 * device's native log libraries are not on this host: the service's package is instrumented, so
 * Robolectric treats its System.loadLibrary calls as it does the framework's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.fennovex.mars_impl")
public class MarsServiceTest {

    @Test
    public void initXLogOpensTheLogFileInTheXlogFolder() {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);

        ServiceLocator.getService(IMarsService.class).initXLog(app, "2.1.0");

        File[] files = StoragePaths.getFolderFile(app, Folder.XLOG).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("2.1.0:"));
        assertTrue(StoragePaths.getFolderFile(app, Folder.XLOG_CACHE).isDirectory());
    }
}

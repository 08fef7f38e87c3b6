package com.tencent.fennovex.pageentity_impl.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.display.Md5Util;
import backend.BackendServer;
import router2.ServiceLocator;
import com.tencent.fennovex.page.IPageService;
import com.tencent.fennovex.storage_impl.IStorageService;
import com.tencent.fennovex.storage_impl.manager.file.Folder;
import testutil.AppBackendKt;
import testutil.AppRouterKt;
import testutil.MainLooperWaitKt;
import testutil.ServedFiles;

/** The PDF page, opened for a signed-in user through its route /pageentity/pdfviewer, downloads the file named by its "url" extra into the app's files for the PDF renderer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PdfViewerActivityTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = AppBackendKt.startAppBackend();
        AppBackendKt.signIn("30002");
        ServedFiles.serveFile(server, "/files/fund.pdf", "%PDF-1.4 fund report".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        AppBackendKt.signOut();
        server.stop();
    }

    @Test
    public void opensTheDownloadedFile() throws Exception {
        AppRouterKt.initRouter(RuntimeEnvironment.getApplication());
        String url = server.baseUrl() + "/files/fund.pdf";
        // a pdf link opens the page through its route (for a signed-in user)
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceLocator.get(IPageService.class).createPage(from, "lct://pageentity/pdfviewer?extension=pdf&url=" + URLEncoder.encode(url, "UTF-8"), true, null).create().go();
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            MainLooperWaitKt.idleMain();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(PdfViewerActivity.class.getName(), intent.getComponent().getClassName());
        PdfViewerActivity activity = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();

        // PdfRenderer has no native side under Robolectric, so the test stops at the file that the
        // page hands to it: downloaded under the URL's MD5 into the storage service's file folder.
        File saved = new File(ServiceLocator.get(IStorageService.class).file(Folder.FILE).getPath(), Md5Util.md5(url) + ".pdf");
        for (int i = 0; i < 100 && !saved.isFile(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(saved.isFile());
        assertEquals("%PDF-1.4 fund report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}

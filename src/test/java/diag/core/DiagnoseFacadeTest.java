package diag.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cybelio.kmm.kloger.KLogerLogLevel;
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.logger.LogTDReportVisitor;
import com.tencent.fennovex.storage_impl.manager.file.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.diagnose.LoggerAdapterImpl;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseFacadeTest {

    /**
     * Support asks a device for its last hour of logs: the device packs its log files and uploads them;
     * a pack over 10 MiB goes up in parts and is stored whole.
     */
    @Test
    public void pulledLogsReachStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.startForApp(0);
        try {
            new LogTDReportVisitor(app).print(KLogerLogLevel.INFO, "order 42 submitted");
            long now = System.currentTimeMillis() / 1000;
            backend.addDiagPullCmd("device-1", 9, now - 3600, now + 60);
            DiagnoseFacade.start(app, new DiagnoseConfig.Builder().setAppId("YOUR_TDOS_APP_ID")
                    .setAppKey("YOUR_TDOS_APP_KEY").setLoggerAdapter(new LoggerAdapterImpl()).build());
            DiagnoseFacade.cancel("device-1");
            for (int i = 0; i < 200 && backend.diagUploads("device-1").isEmpty(); i++) Thread.sleep(50);
            assertEquals(1, backend.diagUploads("device-1").size());
            assertTrue(backend.diagAcked("device-1").contains(9L));
            HttpURLConnection c = (HttpURLConnection) new URL(backend.diagUploads("device-1").get(0)).openConnection();
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(c.getInputStream().readAllBytes()))) {
                while (zip.getNextEntry() != null) zip.transferTo(log);
            }
            assertTrue(log.toString(StandardCharsets.UTF_8.name()).contains("order 42 submitted"));

            // random bytes don't compress, so this log makes the pack over 10 MiB
            byte[] noise = new byte[11 << 20];
            new Random(35).nextBytes(noise);
            File big = new File(app.getDir(Folder.XLOG.getDirName(), Context.MODE_PRIVATE),
                    "noise_" + new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date()) + ".xlog");
            Files.write(big.toPath(), noise);
            try {
                backend.addDiagPullCmd("device-2", 10, now - 3600, now + 60);
                DiagnoseFacade.cancel("device-2");
                for (int i = 0; i < 400 && backend.diagUploads("device-2").isEmpty(); i++) Thread.sleep(50);
                assertEquals(1, backend.diagUploads("device-2").size());
                byte[] packed = null;
                try (ZipInputStream zip = new ZipInputStream(new URL(backend.diagUploads("device-2").get(0)).openStream())) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        if (e.getName().endsWith(big.getName())) packed = zip.readAllBytes();
                    }
                }
                assertArrayEquals(noise, packed);
            } finally {
                big.delete();
            }
        } finally {
            backend.stop();
        }
    }
}

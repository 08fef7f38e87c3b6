/*
 * Drives the diagnose client end to end against a local BackendServer. Commands are queued for a
 * device id, DiagnoseFacade is started and given that guid, and the test then polls the backend
 * for the outcome. The first test checks that a log-pull command produces one uploaded zip holding
 * a line just logged, and that an 11 MiB incompressible log file comes back byte for byte. The
 * second checks that a log-level command reaches the LoggerAdapter, and that a later command whose
 * end time has passed brings the level back down. Each test stops the backend in finally.
 */
package diag.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cybelio.kmm.kloger.KLogerLogLevel;
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.logger.LogTDReportVisitor;
import com.tencent.fennovex.storage_impl.manager.file.Folder;
import com.tencent.tddiag.protocol.LoggerAdapter;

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
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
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
            // Writes a known line through the app's log path before the pull, so the uploaded pack
            // must contain it.
            new LogTDReportVisitor(app).print(KLogerLogLevel.INFO, "order 42 submitted");
            // Times are in seconds. The pull window runs from an hour back to a minute ahead, so
            // the line just written falls inside it.
            long now = System.currentTimeMillis() / 1000;
            backend.addDiagPullCmd("device-1", 9, now - 3600, now + 60);
            DiagnoseFacade.start(app, new DiagnoseConfig.Builder().setAppId("YOUR_TDOS_APP_ID")
                    .setAppKey("YOUR_TDOS_APP_KEY").setLoggerAdapter(new LoggerAdapterImpl()).build());
            DiagnoseFacade.setGuid("device-1");
            // Polls every 50 ms for up to 200 rounds, about 10 s, and stops as soon as an upload
            // is listed.
            for (int i = 0; i < 200 && backend.diagUploads("device-1").isEmpty(); i++) Thread.sleep(50);
            // Exactly one upload is required, so a second pack for the same command would fail
            // here.
            assertEquals(1, backend.diagUploads("device-1").size());
            // 9 is the id given to the pull command above.
            assertTrue(backend.diagAcked("device-1").contains(9L));
            // Each upload entry is a URL from which the backend serves the stored pack.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.diagUploads("device-1").get(0)).openConnection();
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // Every entry is appended to one buffer, so the line is found whichever log file holds
            // it.
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(c.getInputStream().readAllBytes()))) {
                while (zip.getNextEntry() != null) zip.transferTo(log);
            }
            assertTrue(log.toString(StandardCharsets.UTF_8.name()).contains("order 42 submitted"));

            // random bytes don't compress, so this log makes the pack over 10 MiB
            byte[] noise = new byte[11 << 20];
            // A fixed seed makes the content the same on every run.
            new Random(35).nextBytes(noise);
            // The file goes in the app's xlog directory, named with the current hour in yyyyMMddHH
            // form, so it sits beside the app's own log files.
            File big = new File(app.getDir(Folder.XLOG.getDirName(), Context.MODE_PRIVATE),
                    "noise_" + new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date()) + ".xlog");
            Files.write(big.toPath(), noise);
            try {
                // A new device id and a new command id, so the first upload cannot satisfy this
                // wait.
                backend.addDiagPullCmd("device-2", 10, now - 3600, now + 60);
                DiagnoseFacade.setGuid("device-2");
                // Allows 400 rounds, about 20 s, for the larger pack.
                for (int i = 0; i < 400 && backend.diagUploads("device-2").isEmpty(); i++) Thread.sleep(50);
                assertEquals(1, backend.diagUploads("device-2").size());
                byte[] packed = null;
                try (ZipInputStream zip = new ZipInputStream(new URL(backend.diagUploads("device-2").get(0)).openStream())) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        // Names are matched by suffix, since an entry may carry a directory
                        // prefix.
                        if (e.getName().endsWith(big.getName())) packed = zip.readAllBytes();
                    }
                }
                // A byte-for-byte match shows the parts were stored whole and in order. If the
                // file was missing from the pack, packed stays null and this fails.
                assertArrayEquals(noise, packed);
            } finally {
                // Deleted even when an assertion fails, so the 11 MiB file does not reach later
                // tests.
                big.delete();
            }
        } finally {
            backend.stop();
        }
    }

    /** Support raises a device's log level for a while; once support ends it, the device logs at its own level again. */
    @Test
    public void endedLogLevelCmdRestoresLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.startForApp(0);
        try {
            LoggerAdapterImpl impl = new LoggerAdapterImpl();
            List<Integer> levels = new CopyOnWriteArrayList<>();
            // Passes every call through to LoggerAdapterImpl, and also records in order each level
            // given to setColorLevel.
            LoggerAdapter logger = new LoggerAdapter() {
                @Override public void printDiagnoseLog(String tag, String text, Throwable t) { impl.printDiagnoseLog(tag, text, t); }
                @Override public void flushLog() { impl.flushLog(); }
                @Override public List<File> getLogFiles(long start, long end) { return impl.getLogFiles(start, end); }
                @Override public List<File> getLogFiles(long start, long end, boolean includeCache) { return impl.getLogFiles(start, end, includeCache); }
                @Override public String getPubKey() { return impl.getPubKey(); }
                @Override public void setColorLevel(int level) { levels.add(level); impl.setColorLevel(level); }
            };
            long now = System.currentTimeMillis() / 1000;
            // Command 11 raises the level to DEBUG until ten minutes from now.
            backend.putDiagColorCmd("device-3", 11, Log.DEBUG, now + 600);
            DiagnoseFacade.start(app, new DiagnoseConfig.Builder().setAppId("YOUR_TDOS_APP_ID")
                    .setAppKey("YOUR_TDOS_APP_KEY").setLoggerAdapter(logger).build());
            DiagnoseFacade.setGuid("device-3");
            for (int i = 0; i < 200 && !levels.contains(Log.DEBUG); i++) Thread.sleep(50);
            // Exactly one call so far, the raise, with nothing before it.
            assertEquals(List.of(Log.DEBUG), levels);

            // support ends the raised level now
            backend.putDiagColorCmd("device-3", 12, Log.DEBUG, now - 1);
            // The wait below relies on this call leading to a new fetch that acknowledges command
            // 12.
            DiagnoseFacade.setEnabled(true);
            for (int i = 0; i < 200 && !backend.diagAcked("device-3").contains(12L); i++) Thread.sleep(50);
            assertTrue(backend.diagAcked("device-3").contains(12L));
            // After the ended command, the adapter is handed Log.ASSERT as the level to return to.
            assertEquals(List.of(Log.DEBUG, Log.ASSERT), levels);
        } finally {
            backend.stop();
        }
    }
}

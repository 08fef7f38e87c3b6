package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.cybelio.kmm.kloger.KLogerLogLevel;

import java.util.ArrayList;
import java.util.List;

import lct.uri.LctUriHelper;
import log.LogController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Logger3Test {
    private final List<String> printed = new ArrayList<>();
    private final LogPrinter launchPrinter = Logger3.getPrinter();

    @After
    public void tearDown() {
        Logger3.setPrinter(launchPrinter);
        LogController.setEnabled(true);
    }

    @Test
    public void errorOfAnAppCallerReachesThePrinterAndAndroidLog() {
        // As EnvInitTask does at launch: install the printer, then log through the app's code.
        Logger3.setPrinter((level, msg) -> {
            printed.add(level + " " + msg);
            return msg;
        });
        // EnvInitTask sets Android's log from the app's debug setting (off here); switched on as a debug build has it.
        LogController.setEnabled(true);
        ShadowLog.clear();
        // An opaque URI has no query names, so LctUriHelper logs its parse error.
        LctUriHelper.INSTANCE.parse("mailto:someone");
        LoggerFactory.getLogger("tab.service").d("meta loaded");

        assertEquals(2, printed.size());
        assertTrue(printed.get(0).startsWith(KLogerLogLevel.ERROR + " parse error: "));
        assertEquals(KLogerLogLevel.DEBUG + " [tab.service] meta loaded", printed.get(1));
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("lct");
        assertEquals(2, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        assertTrue(items.get(0).msg.startsWith("parse error: "));

        // With console logging switched off the printer still gets the line, Android's log not.
        LogController.setEnabled(false);
        Logger3.info("after switch");
        assertEquals(3, printed.size());
        assertEquals(2, ShadowLog.getLogsForTag("lct").size());
    }
}

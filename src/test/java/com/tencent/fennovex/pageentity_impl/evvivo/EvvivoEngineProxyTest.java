/*
 * Checks that a page engine proxy runs its bundle before it passes script calls on. The test
 * writes a one-line bundle into the files folder, creates a Hippy engine, and wraps it in a proxy
 * whose JsBundle points at that file. With the looper paused, each step idles the main looper by
 * hand: init until the state is Initialized, then a call made before loading, then loadModule,
 * polled until its listener reports. At the end the engine must have run only the written file,
 * and the early call must arrive once, after the run. A later call must go straight through.
 */
package com.tencent.fennovex.pageentity_impl.evvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyJsException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.ConfigCenter;
import app.gray.TabSwitch;
import evvivo.bundle.JsBundle;
import evvivo.bundle.JsFile;
import kotlin.Unit;
import router2.RouterInitializer;

/** A Hippy page's engine proxy loads the page's bundle and holds back script calls until it has. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EvvivoEngineProxyTest {

    @Test
    public void loadsTheBundleThenSendsTheCallsMadeBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);
        // the first tab service (ConfigCenter keeps another test's switch across tests)
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, false);
        // The bundle lives under the app's files folder, so its parent folder is created before
        // writing.
        File js = new File(app.getFilesDir(), "evvivo/index.android.js");
        js.getParentFile().mkdirs();
        Files.write(js.toPath(), "render(App)".getBytes(StandardCharsets.UTF_8));
        HippyEngine.EngineInitParams params = new HippyEngine.EngineInitParams();
        params.context = app;
        HippyEngine engine = HippyEngine.create(params);
        // The bundle's first file is the one just written; the assertions later expect only that
        // path to run.
        EvvivoEngineProxy proxy = new EvvivoEngineProxy(false, engine, null, "index", "lct://evvivo?business=index",
                new JsBundle("3", new JsFile(js.getPath(), false), "md5", new JsFile("vendor.ios.js", true)), null);

        proxy.initEngine((status, msg) -> { });
        // In paused looper mode, posted init work runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadState.Initialized, proxy.getState());

        // This call is made before loadModule, so the proxy has to hold it until the bundle has
        // run.
        proxy.callHandler("onShow", new JSONObject().put("isAppAction", false));
        List<HippyEngine.ModuleLoadStatus> loaded = new ArrayList<>();
        // A one-element array lets the Java lambda hand out the root view it receives.
        ViewGroup[] root = new ViewGroup[1];
        proxy.loadModule(app, null, new HippyEngine.ModuleListener() {
            @Override public void onLoadCompleted(HippyEngine.ModuleLoadStatus status, String msg) { loaded.add(status); }
            @Override public boolean onJsException(HippyJsException exception) { return true; }
            @Override public void onFirstViewAdded() { }
        }, view -> { root[0] = view; return Unit.INSTANCE; });
        // Polls for up to 10 s (500 passes of 20 ms), idling the looper so the load's completion
        // can be delivered.
        for (int i = 0; i < 500 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList(HippyEngine.ModuleLoadStatus.STATUS_OK), loaded);
        assertNotNull(root[0]);
        assertEquals(LoadState.Loaded, proxy.getState());
        assertEquals(Arrays.asList(js.getPath()), engine.getRanBundles());
        // the call made while loading reached the page only once its bundle had run
        assertEquals(Arrays.asList("onShow"), engine.getNativeEvents());
        // Once loaded, a call is expected to reach the engine at once, with no idling in between.
        proxy.callHandler("onHide", new JSONObject());
        assertTrue(engine.getNativeEvents().contains("onHide"));
    }
}

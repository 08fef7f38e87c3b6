package com.tencent.fennovex.config_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import app.bridge3.ConfigModule;
import app.common2.AppContext;
import app.talbelor.AssetsBundleLoader;
import app.state.AppStateConfig;
import app.tabbar.AppInfo;
import app.tabbar.TabService;
import backend.BackendServer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybelio.kmm.KBusinessEntry;
import com.tencent.rdelivery.net.ServerUrlGenerator;
import evvivo.bundle.JsBundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import module.ModuleRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import router2.RouterInitializer;
import router2.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void configRouteAnswersTheConfigServersValueAndTheDefaultForOthers() throws Exception {
        server = BackendServer.start(0);
        server.putConfig("homeTabStyle", "dark");
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/";
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // As the app starts the KMM layer: context and storage, then its settings.
        KBusinessEntry.Companion.with(app).updateConfig(new AppStateConfig());
        RouterInitializer.init(app, false, null);

        IConfigService config = ServiceLocator.get(IConfigService.class);
        assertSame(ConfigService.class, config.getClass());
        assertSame(config, ARouter.getInstance().build("/config/service/config").navigation());
        // The service outlives a test class, and an earlier test may have started it (with its
        // client) before this server was up: start it again, as the app starts it, against this one.
        config.init(app);

        // The client fetches from the config server as it starts, off the main thread (again here:
        // an earlier test's route check may have started the service before this server was up).
        config.init(app);
        long until = System.currentTimeMillis() + 10_000;
        while (!"dark".equals(config.getString("homeTabStyle", "light")) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals("dark", config.getString("homeTabStyle", "light"));
        assertEquals("light", config.getString("unsetKey", "light"));

        // A preset bundle resolves through the service to its folder in the assets (kept in this
        // test: the service instance, fetched once as it starts, outlives a test class).
        JsBundle bundle = AssetsBundleLoader.INSTANCE.buildBundleInfo("home");
        assertEquals("res_hub/YOUR_TALBELOR_APP_ID/online/home_bundle/index.android.js", bundle.getJsPath().getPath());
        assertTrue(bundle.getJsPath().isAssets());
        assertNull(bundle.getVersion());
    }

    @Test
    public void pagesGetResourceAnswersTheLocalPathOfTheServersLatestVersion() throws Exception {
        server = BackendServer.start(0);
        server.putResource("snapShotToastPages", 7, "[\"/fund/detail\"]");
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/";
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        KBusinessEntry.Companion.with(app).updateConfig(new AppStateConfig());
        RouterInitializer.init(app, false, null);

        // The KMM module that the start registers as "TalbelorModule" answers pages' calls.
        CompletableFuture<Map<String, ?>> answer = new CompletableFuture<>();
        Object now = new ConfigModule().handle("getResource", Collections.singletonMap("key", "snapShotToastPages"),
                result -> { answer.complete(result); return Unit.INSTANCE; });
        assertNull(now);
        String localPath = (String) answer.get(5, TimeUnit.SECONDS).get("localPath");
        assertEquals("[\"/fund/detail\"]", new String(Files.readAllBytes(new File(localPath).toPath()), StandardCharsets.UTF_8));

        CompletableFuture<Map<String, ?>> missing = new CompletableFuture<>();
        new ConfigModule().handle("getResource", Collections.singletonMap("key", "noSuchResource"),
                result -> { missing.complete(result); return Unit.INSTANCE; });
        assertTrue(missing.get(5, TimeUnit.SECONDS).isEmpty());
        // A missing resource's latest version fails with the path "", which a page's bundle update check opens as a folder.
        CompletableFuture<String> latest = new CompletableFuture<>();
        ServiceLocator.get(IConfigService.class).getLatestResource("noSuchResource", (ok, path, version, md5) -> latest.complete(ok + " " + path));
        assertEquals("false ", latest.get(5, TimeUnit.SECONDS));

        // The tab bar reads its meta from the "tabbarv2" resource's file for the app id, through the same module.
        server.putResource("tabbarv2", 2, Collections.singletonMap("tabbarv2/" + AppInfo.INSTANCE.getAppId(),
                "{\"version\":2,\"items\":[{\"text\":\"T\",\"scheme\":\"lct://evvivo?business=index\",\"groupId\":\"home\"}]}"));
        CompletableFuture<Map<String, ?>> tabbar = new CompletableFuture<>();
        new ConfigModule().handle("getResource", Collections.singletonMap("key", "tabbarv2"),
                result -> { tabbar.complete(result); return Unit.INSTANCE; });
        tabbar.get(5, TimeUnit.SECONDS);
        ModuleRegistry.INSTANCE.registerModule("TalbelorModule", new ConfigModule());
        assertEquals("T", TabService.INSTANCE.getTabBarMeta().getItems().get(0).getText());
        ServiceLocator.get(IConfigService.class).deleteRes("tabbarv2"); // the config store outlives this test
    }

    /** A sync that the caller starts without a result callback still tells the change listeners. */
    @Test
    public void syncWithoutACallbackTellsTheChangeListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        KBusinessEntry.Companion.with(app).updateConfig(new AppStateConfig());
        RouterInitializer.init(app, false, null);
        IConfigService config = ServiceLocator.get(IConfigService.class);
        CopyOnWriteArrayList<String> changed = new CopyOnWriteArrayList<>();
        IConfigService.ChangeListener listener = changed::add;
        config.observer().registerObserver(listener);

        config.sync("plainSync", "plainSync", "plainSync.json", callback -> callback.onResult(true, 0, "", "{}"), null);
        long until = System.currentTimeMillis() + 10_000;
        while (changed.isEmpty() && System.currentTimeMillis() < until) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        config.observer().unregisterObserver(listener);
        assertEquals(Collections.singletonList("plainSync"), changed);
    }
}

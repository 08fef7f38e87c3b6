package app.talbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.common2.AppContext;
import app.state.AppStateConfig;
import backend.BackendServer;
import com.cybelio.kmm.KBusinessEntry;
import com.tencent.rdelivery.net.ServerUrlGenerator;

import evvivo.bundle.JsBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router2.RouterInitializer;

@RunWith(RobolectricTestRunner.class)
public class AssetsBundleLoaderTest {
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void presetBundleResolvesThroughTheConfigServiceToItsAssets() throws Exception {
        server = BackendServer.start(0);
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/";
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        KBusinessEntry.Companion.with(app).updateConfig(new AppStateConfig());
        RouterInitializer.init(app, false, null);

        JsBundle bundle = AssetsBundleLoader.INSTANCE.buildBundleInfo("home");
        String index = bundle.getJsPath().getPath();
        assertTrue(index, index.startsWith("res_hub/YOUR_TALBELOR_APP_ID/online/home_bundle"));
        assertTrue(index, index.endsWith("index.android.js"));
        assertTrue(bundle.getJsPath().isAssets());
        assertEquals(null, bundle.getVersion());
    }
}

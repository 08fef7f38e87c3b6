/*
 * Keeps Evvivo Hippy engines that are started ahead of time in a concurrent map keyed by bundle
 * key. preload builds a fresh BridgeContext and engine, stores the entry as Initializing and
 * starts engine init. On success, onEngineInit marks the entry Initialized and asks MapJsonManager
 * to resolve the "index" bundle, handing a PreloadCallback that feeds the script to the same
 * engine. take later removes the entry so a page can reuse its engine and bridge context.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.preload;

import android.app.Application;

import app.common2.AppContext;

import assets.AssetUtils;

import bridge.BridgeContext;

import bridgehandler.BridgeHandler;

import com.tencent.fortuneplat.config_impl.IConfigService;
import com.tencent.fortuneplat.hippymanager.MapJsonManager;
import com.tencent.fortuneplat.pageentity_impl.evvivo.enhance.CustomHippyImageLoader;
import com.tencent.fennovex.sdk_impl.bridge.EvvivoJSApi;
import com.tencent.fortuneplat.sdk_impl.bridge.hippy.TestModule;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyAssetBundleLoader;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.modules.nativemodules.console.ConsoleModule;

import app.evvivo.EvvivoEngineFactory;

import hippyprovider.ModuleProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kvstore.KvStore;

import log.Logger2;

import router2.ServiceLocator;

/**
 * Process-wide holder of Evvivo engines created ahead of time, keyed by bundle key. Obtain the
 * single instance through getInstance.
 */
public class BundlePreload {

    /**
     * Mutable record for one preloaded engine; the map holds it from preload until take, and the
     * init and bundle callbacks update it in place rather than replacing it.
     */
    public static class PreloadEntry {
        public HippyEngine engine;
        public BridgeContext config;
        /**
         * Moves Initializing, then Initialized on a successful init, then Preloading once
         * PreloadCallback hands over the script; Default and Preloaded are not assigned in this
         * code.
         */
        public PreloadState state;
        /**
         * When true, onEngineInit returns at once and skips both the state change and the bundle
         * load.
         */
        public boolean loaded;
    }

    /**
     * A second preload under the same key replaces the earlier entry, and the replaced engine is
     * no longer reachable through take.
     */
    private final ConcurrentHashMap<String, PreloadEntry> preloads = new ConcurrentHashMap<>();

    /**
     * Private so that the eagerly created static instance below is the only one.
     */
    private BundlePreload() {}

    
    /**
     * Native modules are created lazily through providers. EvvivoJSApi captures the config passed
     * in here, so each engine is bound to the bridge context it was built with.
     */
    private HippyEngine createEngine(BridgeContext config) {
        Application context = AppContext.getApplication();
        // Providers are lambdas, so TestModule, EvvivoJSApi and ConsoleModule are built only when
        // the engine first asks for them, each with the engine context it supplies.
        ModuleProvider apiProvider = new ModuleProvider() {
            @Override
            public void registerModules(
                    HippyEngineContext context,
                    Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> map
            ) {

                // Evvivo native modules
                map.put(TestModule.class, () -> createTestModule(context));
                map.put(EvvivoJSApi.class, () -> createEvvivoJSApi(context, config));
                map.put(ConsoleModule.class, () -> createConsoleModule(context));
            }

            private static HippyNativeModuleBase createTestModule(HippyEngineContext context) {
                return new TestModule(context);
            }

            private static HippyNativeModuleBase createEvvivoJSApi(HippyEngineContext context, BridgeContext config) {
                return new EvvivoJSApi(context, config);
            }

            private static HippyNativeModuleBase createConsoleModule(HippyEngineContext context) {
                return new ConsoleModule(context);
            }
        };
        return EvvivoEngineFactory.createEngine(
                context,
                false,
                "lct://evvivo",
                new CustomHippyImageLoader(context),
                apiProvider
        );
    }

    /**
     * Picks assetDir when it exists in the app assets and fallbackAssetDir otherwise; called
     * through loadAssetBundle, which receives the same jsPath for both, so the choice then falls
     * on that path either way.
     */
    private HippyAssetBundleLoader createAssetLoader(String assetDir, String fallbackAssetDir) {
        Application context = AppContext.getApplication();
        HippyAssetBundleLoader bundleLoader;
        boolean assetExists = AssetUtils.exists(context, assetDir);
        Logger2.info("load evvivo from asset, path: " + assetDir + ", exist + " + assetExists);
        String path = !assetExists
                ? fallbackAssetDir // asset 不存在时使用 fallback 路径
                : assetDir;
        bundleLoader = new HippyAssetBundleLoader(context, path);
        return bundleLoader;
    }

    /**
     * Returns null when nothing was preloaded under the key; because the entry is removed, a
     * second take for the same key also returns null until preload runs again.
     */
    public PreloadEntry take(String bundleKey) {
        PreloadEntry entry = preloads.get(bundleKey);
        preloads.remove(bundleKey);
        return entry;
    }

    /**
     * The entry goes into the map before initEngine so that take can find it while init is still
     * running, with state still Initializing.
     */
    public void preload(String bundleKey) {
        BridgeContext config = new BridgeContext(new BridgeHandler.Default(), null);
        HippyEngine engine = createEngine(config);

        PreloadEntry entry = new PreloadEntry();
        entry.engine = engine;
        entry.state = PreloadState.Initializing;
        entry.config = config;
        preloads.put(bundleKey, entry);

        // Init completes asynchronously; the same entry object is captured so the callback updates
        // what take may already have handed out.
        engine.initEngine((engineInitStatus, s) -> {
            onEngineInit(entry, engineInitStatus, s);
        });
    }

    private void onEngineInit(
            PreloadEntry entry,
            HippyEngine.EngineInitStatus engineInitStatus,
            String s
    ) {
        if (entry.loaded) return;
        // On failure the entry keeps state Initializing and stays in the map, so take still
        // returns it.
        if (engineInitStatus != HippyEngine.EngineInitStatus.STATUS_OK) {
            Logger2.info("evvivo engine init failed, status: " + engineInitStatus + ", msg: " + s);
            return;
        }
        entry.state = PreloadState.Initialized;

        KvStore.Companion.getInstance().putString("env_evvivo", "prod");
        // Force update is on only when the config value is exactly "1"; the default "0" or any
        // other value turns it off.
        String evvivoForceUpdate = ServiceLocator.get(IConfigService.class).getString("enableEvvivoForceUpdate", "0");
        // The bundle loaded is always "index", whatever key was given to preload.
        String bundleKey = "index";
        MapJsonManager.loadBundle(bundleKey, new PreloadCallback(this, entry), evvivoForceUpdate.equals("1"));
    }

    /**
     * Package-level bridge that lets PreloadCallback reach the private asset loader builder.
     */
    static HippyAssetBundleLoader loadAssetBundle(BundlePreload preload, String assetDir, String fallbackAssetDir) {
        return preload.createAssetLoader(assetDir, fallbackAssetDir);
    }

    enum PreloadState {
        Default,
        Initializing,
        Initialized,
        Preloading,
        Preloaded,
    }

    private static final BundlePreload instance = new BundlePreload();

    public static BundlePreload getInstance() {
        return instance;
    }
}

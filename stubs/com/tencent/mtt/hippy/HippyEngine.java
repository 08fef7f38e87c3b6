// Stand-in for the Hippy engine (outside code, not rebuilt): an engine that reads a page's bundle (asset or file) and
// answers the load listeners; it runs no script, the page's root view stays empty.
package com.tencent.mtt.hippy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.openhippy.connector.NativeCallback;
import com.tencent.mtt.hippy.bridge.HippyBridge;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyAssetBundleLoader;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyBundleLoader;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyFileBundleLoader;
import com.tencent.mtt.hippy.common.Callback;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.dom.DomManager;
import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HippyEngine {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int engineId = NEXT_ID.incrementAndGet();
    private final EngineInitParams params;
    private volatile boolean initialized;
    private volatile boolean destroyed;
    /** Names of the native events sent to the page's script, in order. */
    private final List<String> nativeEvents = new ArrayList<>();
    /** Scripts handed to the runtime, by source name, in order. */
    private final List<String> ranBundles = new ArrayList<>();
    /** Keys of the bundles run on this engine (main thread only): a bundle runs once, a page loads on its preload. */
    private final java.util.Set<String> runKeys = new java.util.HashSet<>();
    private final HippyBridge bridge = (script, sourceName) -> {
        synchronized (ranBundles) {
            ranBundles.add(sourceName);
        }
        return !destroyed;
    };
    private final HippyEngineContext engineContext = new HippyEngineContext() {
        private final DomManager domManager = new DomManager();
        private final EventDispatcher dispatcher = (name, value) -> {
            synchronized (nativeEvents) {
                nativeEvents.add(name);
            }
        };

        private com.tencent.mtt.hippy.uimanager.ControllerManager controllers;

        @Override
        public com.tencent.mtt.hippy.uimanager.ControllerManager getControllerManager() {
            if (controllers == null) {
                controllers = new com.tencent.mtt.hippy.uimanager.ControllerManager(params.context, params.providers);
            }
            return controllers;
        }

        @Override
        public DomManager getDomManager() {
            return domManager;
        }

        @Override
        public HippyModuleManager getModuleManager() {
            return new HippyModuleManager() {
                @Override
                public <T> T getJavaScriptModule(Class<T> type) {
                    return type.isInstance(dispatcher) ? type.cast(dispatcher) : null;
                }
            };
        }
    };

    /** Whether a page whose bundle ran draws its first view; a run sets it off for pages that never draw. */
    public static volatile boolean pagesDraw = true;

    protected HippyEngine(EngineInitParams params) {
        this.params = params;
    }

    public static HippyEngine create(EngineInitParams params) {
        return new HippyEngine(params);
    }

    /** The settings the engine was made with. */
    public EngineInitParams getInitParams() {
        return params;
    }

    public int getEngineId() {
        return engineId;
    }

    /** Null until the engine is initialised. */
    public HippyEngineContext getEngineContext() {
        return initialized && !destroyed ? engineContext : null;
    }

    /** The source names of the bundles this engine has run, in order. */
    public List<String> getRanBundles() {
        synchronized (ranBundles) {
            return new ArrayList<>(ranBundles);
        }
    }

    /** The names of the native events sent to the page's script, in order. */
    public List<String> getNativeEvents() {
        synchronized (nativeEvents) {
            return new ArrayList<>(nativeEvents);
        }
    }

    public void initEngine(EngineListener listener) {
        main.post(() -> {
            if (destroyed) {
                listener.onInitialized(EngineInitStatus.STATUS_WRONG_STATE, "engine destroyed");
                return;
            }
            initialized = true;
            listener.onInitialized(EngineInitStatus.STATUS_OK, null);
        });
    }

    /** Returns the page's root view at once; the listener hears whether its bundle ran. */
    public ViewGroup loadModule(ModuleLoadParams loadParams, ModuleListener listener) {
        HippyRootView root = new HippyRootView(loadParams.context);
        HippyBundleLoader loader = loadParams.jsAssetsPath != null
                ? new HippyAssetBundleLoader(loadParams.context, loadParams.jsAssetsPath, true, loadParams.codeCacheTag)
                : new HippyFileBundleLoader(loadParams.jsFilePath, true, loadParams.codeCacheTag);
        main.post(() -> {
            if (!initialized || destroyed) {
                listener.onLoadCompleted(ModuleLoadStatus.STATUS_ENGINE_UNINIT, "engine not initialized");
                return;
            }
            if (loadParams.jsAssetsPath == null && loadParams.jsFilePath == null) {
                listener.onLoadCompleted(ModuleLoadStatus.STATUS_VARIABLE_NULL, "no bundle path");
                return;
            }
            if (!runKeys.add(loader.getBundleUniKey())) {
                listener.onLoadCompleted(ModuleLoadStatus.STATUS_OK, null);
                if (pagesDraw) listener.onFirstViewAdded();
                return;
            }
            loader.load(bridge, callback(msg -> {
                if (msg.what == 0) {
                    listener.onLoadCompleted(ModuleLoadStatus.STATUS_OK, null);
                    if (pagesDraw) listener.onFirstViewAdded();
                } else {
                    listener.onLoadCompleted(ModuleLoadStatus.STATUS_ERR_RUN_BUNDLE, "bundle not found: " + loader.getPath());
                }
            }));
        });
        return root;
    }

    /** Runs a page's bundle ahead of loadModule; the loader's callback hears when it has run. */
    public void preloadModule(HippyBundleLoader loader) {
        main.post(() -> {
            if (runKeys.add(loader.getBundleUniKey())) {
                loader.load(bridge, callback(msg -> { }));
            }
        });
    }

    public void destroyModule(ViewGroup root, Callback<Boolean> callback) {
        if (root != null) {
            root.removeAllViews();
        }
        callback.callback(true, null);
    }

    public void destroyEngine() {
        destroyed = true;
    }

    // --- page lifecycle and first-screen snapshot (hippy part) ---
    private volatile boolean paused;
    private android.view.View snapshotView;

    public void onEnginePause() {
        paused = true;
    }

    public void onEngineResume() {
        paused = false;
    }

    /** The page's render state as bytes: here the root's size, the one thing an empty page has. */
    public void recordSnapshot(android.view.View root, Callback<byte[]> callback) {
        main.post(() -> callback.callback(root == null ? null
                : (root.getWidth() + "x" + root.getHeight()).getBytes(java.nio.charset.StandardCharsets.UTF_8), null));
    }

    /** A view drawn from a recorded snapshot, shown until removeSnapshotView; null for bytes it can't read. */
    public android.view.View replaySnapshot(Context context, byte[] data) {
        String[] size = new String(data, java.nio.charset.StandardCharsets.UTF_8).split("x");
        if (size.length != 2) {
            return null;
        }
        HippyRootView view = new HippyRootView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
        snapshotView = view;
        return view;
    }

    public void removeSnapshotView() {
        android.view.View view = snapshotView;
        snapshotView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private NativeCallback callback(java.util.function.Consumer<Message> onResult) {
        return new NativeCallback(main) {
            @Override
            public void Call(long msgId, Message result, String action, String reserved) {
                onResult.accept(result);
            }
        };
    }

    public enum EngineInitStatus { STATUS_OK, STATUS_WRONG_STATE }

    public enum ModuleLoadStatus { STATUS_OK, STATUS_ENGINE_UNINIT, STATUS_VARIABLE_NULL, STATUS_ERR_RUN_BUNDLE }

    public interface EngineListener {
        void onInitialized(EngineInitStatus status, String msg);
    }

    public interface ModuleListener {
        void onLoadCompleted(ModuleLoadStatus status, String msg);

        boolean onJsException(com.tencent.mtt.hippy.common.HippyJsException exception);

        void onFirstViewAdded();
    }

    public static class EngineInitParams {
        public Context context;
        /** The app's native modules and views for the engine's pages. */
        public List<HippyAPIProvider> providers;
        /** Engine settings the app passes; the engine keeps them, it runs no script that would use them. */
        public com.tencent.mtt.hippy.adapter.HippyLogAdapter logAdapter;
        public com.tencent.mtt.hippy.adapter.image.HippyImageLoader imageLoader;
        public com.tencent.mtt.hippy.adapter.thirdparty.HippyThirdPartyAdapter thirdPartyAdapter;
        public com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorAdapter engineMonitor;
        public com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter httpAdapter;
        public com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter exceptionHandler;
        /** In debug mode the page's script comes from the debug server at this host. */
        public boolean debugMode;
        public String debugServerHost;
        public boolean enableTurbo;
        public boolean enableLog;
        public String coreJSAssetsPath;
        public String codeCacheTag;
    }

    public static class ModuleLoadParams {
        public Context context;
        public String componentName;
        public String codeCacheTag;
        public String jsAssetsPath;
        public String jsFilePath;
        public HippyMap jsParams;
    }
}

/*
 * Runs a page inside an Evvivo engine. onCreate builds the engine through bundleLoader and binds
 * the proxy in a callback. The engine's init callback is moved to the main thread, where render
 * events are dispatched and the view load starts either at once or through a PreloadHandle.
 * LoadCallback and PreloadCallback reach back into this fragment's fields to attach the root view
 * and run the timeout monitor. Page appear and disappear resume or pause the engine and send
 * onShow or onHide to script, flagged by whether the app-level observer fired first. Fold changes
 * trigger a debounced reload, and onDestroy unregisters listeners before tearing the engine down.
 */
package evvivo.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.util5.ViewUtils;
import app.bridge.WeakTabBridge;
import app.callback.ToggleListener;
import app.common2.AppContext;
import app.events.CookieChangeEvent;
import app.lifecycle2.ForegroundObserver;
import app.display.BitmapUtils;
import app.system.MainThreadExecutor;
import app.theme2.ThemeManager;

import com.tencent.fennovex.basemodule.ViewUnit;
import com.tencent.fennovex.container.ContainerType;
import com.tencent.fennovex.container.event.RenderEventType;
import com.tencent.fennovex.event.CookieChangeType;
import com.tencent.fennovex.foldscreen.FoldScreenManager;
import com.tencent.fennovex.page.InvokeAction;
import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.pageentity_impl.evvivo.EvvivoBundleLoader;
import com.tencent.fennovex.pageentity_impl.evvivo.EvvivoEngineProxy;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.sdk_impl.bridge.NodeSnapshotter;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import callback.ResultCallback;
import kotlin.jvm.functions.Function1;

import evvivo.bundle.BundleTimeoutMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;

import kotlin.Pair;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import logging.Logger3;
import logging.Logger2;
import logging.LoggerFactory;


import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import page.BasePageFragment;

import app.preload.PreloadHandle;
import app.preload.PreloadItem;

import render.RenderEvent;

import resource2.StreamCloser;

import router2.ServiceLocator;

/**
 * Hosts one Evvivo engine per page. JS calls made before a proxy is bound are queued, a reload
 * tears down the old engine before building a new one, and a cookie START event destroys the
 * engine without recreating it.
 */
public abstract class EvvivoFragment extends BasePageFragment
        implements HippyEngine.EngineListener, NodeSnapshotter {
    /**
     * Every log line of this fragment and of LoadCallback goes under this one tag.
     */
    protected final Logger2 log = LoggerFactory.getLogger("lct.evvivo");
    protected ViewGroup rootContainer;
    protected String businessName;
    protected String pageScheme2;
    protected HippyRootView rootView;
    public EvvivoEngineProxy engineProxy;
    private PreloadHandle preloader;
    /**
     * 0 means no app-level transition is recorded. The observer below sets FOREGROUND or
     * BACKGROUND, and onResume, onStop and each page appear or disappear reset it to 0, so the
     * isAppAction flag reflects only a transition seen since the last reset.
     */
    private int appState = 0;
    /**
     * Bound to the main looper, so engine init handling, the debounced reload and engine
     * recreation, all posted here, run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public EvvivoBundleLoader bundleLoader = new EvvivoBundleLoader();

    // JS calls queued until an engine proxy is bound
    private Queue pendingCalls = new ConcurrentLinkedDeque();

    private static final int FOREGROUND = 1;
    private static final int BACKGROUND = 2;
    /**
     * Registered in onCreate and removed in onDestroy through the scheduler service's activity
     * manager; it only records state, which the next page appear or disappear reads.
     */
    private ForegroundObserver appStateListener = new ForegroundObserver() {
        @Override
        public void onBecomeForeground() {
            log.info("onAppTurnForeground...");
            appState = FOREGROUND;
        }

        @Override
        public void onBecomeBackground() {
            log.info("onAppTurnBackground...");
            appState = BACKGROUND;
        }
    };

    /**
     * Started when a view is attached in LoadCallback.onView, and cancelled on first view added
     * and in onDestroy.
     */
    private BundleTimeoutMonitor lifecycleHelper = new BundleTimeoutMonitor(this);

    /**
     * Held as one instance so that removeCallbacks can find and cancel an earlier post of it.
     */
    private final Runnable reloadRunnable = this::onReloadDebounced;
    /**
     * Kept in a field so the same instance can be removed from FoldScreenManager in onDestroy.
     */
    private final ToggleListener foldScreenListener = newState -> onFoldScreenChanged(newState);

    /**
     * Each call drops any pending reload and schedules a new one 300 ms out. Changes at 0 ms and
     * 200 ms therefore yield a single reload at about 500 ms.
     */
    private void onFoldScreenChanged(boolean isExpand) {
        log.info("foldScreen state changed: isExpand=" + isExpand);
        mainHandler.removeCallbacks(reloadRunnable);
        mainHandler.postDelayed(reloadRunnable, 300L);
    }

    /**
     * Runs on the main thread via onInitialized. The three render events go out in this order
     * whatever the init status, and no view load starts if the fragment has lost its activity. A
     * missing argument bundle or a false page_preload_flag loads at once; otherwise the load is
     * handed to a PreloadHandle, whose item calls onViewLoaded later.
     */
    private void onEngineInitialized(HippyEngine.EngineInitStatus code, String msg) {
        log.info("evvivo engine init code:" + code +
                ", msg=" + msg);
        FragmentActivity activity = getActivity();
        LoadCallback loadCallback = new LoadCallback(this);
        dispatchEvent(RenderEventType.INIT);
        dispatchEvent(RenderEventType.LOAD_URL);
        dispatchEvent(RenderEventType.SHOULD_LOAD);
        if (activity != null) {
            Bundle args = this.getArguments();
            if (args == null) {
                this.onViewLoaded(loadCallback);
            } else if (!args.getBoolean("page_preload_flag", false)) {
                this.onViewLoaded(loadCallback);
            } else {
                this.preloader = new PreloadHandle(loadCallback);
                this.preloader.schedule(new PreloadCallback(this, args));
            }
        }
    }

    /**
     * Rechecks attachment and activity state because this runs from a posted message after the old
     * engine is gone, by which time the fragment may have been removed or the activity finished.
     */
    private void recreateEngine() {
        Activity activity = getActivity();
        boolean isValid = isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed();
        if (isValid) {
            log.info("reInitEvvivoEngineAndLoadBundle: creating new engine");
            createEngine();
        } else {
            log.error("reInitEvvivoEngineAndLoadBundle: invalid state after destroy");
        }
    }

    /**
     * Callback of destroyModule during a reload, so the old proxy is destroyed only after its
     * module teardown reports back. isValid was taken when the reload began, and recreateEngine
     * checks again before building.
     */
    private void onEngineDestroyed(EvvivoEngineProxy oldProxy, boolean isValid, Boolean s, Throwable t) {
        log.info("reInitEvvivoEngineAndLoadBundle: destroyModule done, destroying engine");
        oldProxy.destroy();
        if (isValid) {
            mainHandler.post(() -> recreateEngine());
        }
    }

    /**
     * Package-level accessors let LoadCallback and PreloadCallback read these private fields.
     */
    static BundleTimeoutMonitor getLifecycleHelper(EvvivoFragment fragment) {
        return fragment.lifecycleHelper;
    }

    static PreloadHandle getPreloader(EvvivoFragment fragment) {
        return fragment.preloader;
    }

    @Override
    public ContainerType getContainerType() {
        return ContainerType.EVVIVO;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is created once, so repeated view creation returns the same FrameLayout.
        ensureRootContainer();
        return rootContainer;
    }

    @Override
    public void onPageDisappear() {
        super.onPageDisappear();
        // isAppAction is true only if the background callback fired since the last reset. For
        // example, app background then page disappear gives true, while a plain disappear with
        // appState 0 gives false.
        notifyHide(appState == BACKGROUND);
        appState = 0;
    }

    @Override
    public void onPageAppear() {
        super.onPageAppear();
        notifyShow(appState == FOREGROUND);
        appState = 0;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A scheduled preload may proceed once the page is visible. The preloader is null when
        // loading started directly or after onDestroyView.
        if (visible && preloader != null) {
            preloader.loadIfNotPaused();
        }
    }

    /**
     * Pauses the engine if one is bound, then sends onHide with an isAppAction key holding the
     * flag. With no proxy, invokeCall queues the message rather than dropping it.
     */
    private void notifyHide(boolean isFromBackground) {
        if (engineProxy != null) {
            engineProxy.getEngine().onEnginePause();
        } else {
            log.info("evvivo onhide: engine proxy is null");
        }
        log.info("evvivo onhide: " + businessName + ", isAppAction: " + isFromBackground);
        HippyMap map = new HippyMap();
        map.pushBoolean("isAppAction", isFromBackground);
        invokeCall(InvokeAction.JS, "onHide", new JSONObject(map.getInternalMap()), null);
    }

    /**
     * Mirror of notifyHide: resumes the engine and sends onShow, queued the same way when no proxy
     * is bound.
     */
    private void notifyShow(boolean isFromForeground) {
        if (engineProxy != null) {
            engineProxy.getEngine().onEngineResume();
        } else {
            log.info("evvivo onshow: engine proxy is null");
        }
        log.info("evvivo onshow: " + businessName + ", isAppAction: " + isFromForeground);
        HippyMap map = new HippyMap();
        map.pushBoolean("isAppAction", isFromForeground);
        invokeCall(InvokeAction.JS, "onShow", new JSONObject(map.getInternalMap()), null);
    }

    @Override
    public void captureNode(int types, int from, int qua, String p, Function1 cb) {
        Context context = getContext();
        // With no engine or no context, cb is not invoked at all.
        if (engineProxy == null || context == null) return;
        // The script node's view (by id) under the page's root, drawn at the asked size; null if absent.
        View node = rootView == null ? null : rootView.findViewById(types);
        cb.invoke(node == null ? null : BitmapUtils.INSTANCE.captureViewScaled(node, from, qua));
    }

    @Override
    public void onPageContextReady(PageContext pageContext) {
        super.onPageContextReady(pageContext);
        // Only pages opened with the fullScreen argument set to true change these widget states;
        // otherwise the page context is left untouched here.
        if (getArguments() != null && getArguments().getBoolean("fullScreen", false)) {
            //全屏页面
            // The holder's names: window loading = full-screen mode, web loadStatus = navigation
            // bar style, isReady = toolbar shown, errorMessage = bar colour, requestedOrientation =
            // status bar colour (see PageStyleHelper.applyStyle).
            pageContext.getWidgetState().getWindowState().getLoadingState().setValue(true);
            pageContext.getWidgetState().getWebPageState().getLoadStatus().setValue("fullscreen");
            pageContext.getWidgetState().getWebPageState().getIsReady().setValue(false);
            pageContext.getWidgetState().getWebPageState().getErrorMessage().setValue("#00FFFFFF");
            pageContext.getWidgetState().getWindowState().getRequestedOrientationState().setValue(ViewUnit.parseColor("#000000FF", Color.WHITE));
        }
    }

    @Override
    public void invokeCall(InvokeAction action, String method, JSONObject data, ResultCallback cb) {
        // With no proxy bound, the call is stored as a method and data pair. Once a proxy exists,
        // every queued pair is sent in arrival order before the current call, so an onHide queued
        // before binding and an onShow sent after it reach script as onHide then onShow. Binding
        // alone does not deliver queued calls; a later JS call does.
        if (action == InvokeAction.JS) {
            if (engineProxy == null) {
                pendingCalls.add(new Pair(method, data));
                return;
            }
            while (!pendingCalls.isEmpty()) {
                Pair item = (Pair) pendingCalls.poll();
                engineProxy.callHandler((String) item.getFirst(),
                        (JSONObject) item.getSecond());
            }
            engineProxy.callHandler(method, data);
        } else if (action == InvokeAction.Refresh) {
            reloadBundle();
        } else if (action == InvokeAction.SNAPSHOT) {
            // Captures the root view at its measured size; with no root view nothing happens and
            // cb is never called.
            if (rootView != null) {
                ViewUnit.captureBitmap(rootView, null, rootView.getMeasuredWidth(),
                        rootView.getMeasuredHeight(), new Continuation() {
                            @Override
                            public CoroutineContext getContext() {
                                return Dispatchers.getMain();
                            }

                            @Override
                            public void resumeWith(Object result) {
                                // Only a Bitmap result is written; any other result is dropped
                                // without calling cb. The file goes to the app cache directory,
                                // named snapshot_ followed by the millisecond clock.
                                if (result instanceof Bitmap) {
                                    FileOutputStream fos = null;
                                    File dir = AppContext.getApplication().getCacheDir();
                                    File f = new File(dir, String.format("snapshot_%s.png",
                                            System.currentTimeMillis()));
                                    // The bitmap is recycled in finally whether or not the write
                                    // succeeded, and the stream is closed only if it was opened.
                                    try {
                                        fos = new FileOutputStream(f);
                                        ((Bitmap) result).compress(Bitmap.CompressFormat.PNG,
                                                100, fos);
                                        Logger3.info("takeFullSnapshot success: " + f.getPath());
                                        if (cb != null) {
                                            cb.invoke(f.getPath());
                                        }
                                    } catch (Exception e) {
                                        Logger3.error("takeFullSnapshot fail: " + e);
                                    } finally {
                                        ((Bitmap) result).recycle();
                                        if (fos != null) {
                                            StreamCloser.close(fos);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration comes before engine creation, and onDestroy makes the matching
        // removals. The argument bundle must be present here; the business and page_scheme
        // defaults apply only when a key is absent.
        super.onCreate(savedInstanceState);
        //初始化hippy引擎
        ISchedulerService schedulerService = (ISchedulerService) ServiceLocator.get(ISchedulerService.class);
        schedulerService.activitymanager().addForegroundObserver(this.appStateListener);
        FoldScreenManager.INSTANCE.addListener(this.foldScreenListener);
        businessName = getArguments().getString("business", "index");
        pageScheme2 = getArguments().getString("page_scheme", "lct://evvivo");
        createEngine();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any recorded app transition so a stale one cannot flag a later appear or
        // disappear.
        appState = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        appState = 0;
    }

    @Override
    public void onDestroy() {
        // The order is: clear pending main-thread work, unregister the app and fold listeners, and
        // drop any debounced reload so it cannot rebuild an engine afterwards. Then destroy engine
        // and view and stop the timeout monitor before the base class runs.
        MainThreadExecutor.clear();
        ISchedulerService schedulerService = (ISchedulerService) ServiceLocator.get(ISchedulerService.class);
        schedulerService.activitymanager().removeForegroundObserver(this.appStateListener);
        FoldScreenManager.INSTANCE.removeListener(this.foldScreenListener);
        mainHandler.removeCallbacks(reloadRunnable);
        destroyEngineAndView();
        this.lifecycleHelper.cancelMonitoring();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled and cleared with the view, so a later onVisibilityChanged finds null and
        // starts nothing.
        if (this.preloader != null) {
            PreloadHandle currentPreloader = this.preloader;
            currentPreloader.cancel();
            this.preloader = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCookieChange(CookieChangeEvent event) {
        log.info("onCookieChange: state:" + event.getType() +
                ", new: " + event.getCookie());
        // Only START tears down. Nothing here recreates the engine, so JS calls queue until
        // createEngine or reloadBundle runs.
        if (event.getType() == CookieChangeType.START) {
            destroyEngineAndView();
        }
    }

    /**
     * POSTING delivers on the poster's thread, so onEventReceived overrides may run off the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RenderEvent event) {
        onEventReceived(event);
    }

    /**
     * Hook for subclasses; empty by default.
     */
    protected void onEventReceived(RenderEvent event) {
    }

    protected final void ensureRootContainer() {
        // Built once and then kept. The background is black in dark mode and white otherwise; any
        // failure reading the theme is ignored, leaving the FrameLayout's default background.
        if (rootContainer == null) {
            rootContainer = new FrameLayout(getPageHost().getPageActivity());
            try {
                ThemeManager themeManager = ThemeManager.getInstance();
                int color;
                if (themeManager.isDarkMode2()) {
                    color = Color.BLACK;
                } else {
                    color = Color.WHITE;
                }
                rootContainer.setBackgroundColor(color);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onInitialized(HippyEngine.EngineInitStatus code, String msg) {
        // Posted to the main looper before any view or event work is done.
        mainHandler.post(() -> onEngineInitialized(code, msg));
    }

    /**
     * Subclass hook that starts loading the view and reports progress to the given listener, a
     * LoadCallback when called directly from onEngineInitialized.
     */
    protected void onViewLoaded(PreloadItem.VisibilityListener loader) {
    }

    protected void createEngine() {
        // Engine creation is asynchronous; bindEngineProxy runs when bundleLoader delivers the
        // engine.
        WeakTabBridge bridge = new WeakTabBridge(getBridgeActivity(), this);
        bundleLoader.createEngine(pageScheme2,
                businessName, bridge, engine -> bindEngineProxy((EvvivoEngineProxy) engine));
    }

    /**
     * The field is assigned before initEngine so the proxy is in place if init reports back
     * straight away. Returns Unit to fit the Kotlin function type.
     */
    private Unit bindEngineProxy(EvvivoEngineProxy engine) {
        this.engineProxy = engine;
        this.engineProxy.initEngine(EvvivoFragment.this);
        return Unit.INSTANCE;
    }

    protected void onEngineReleasing() {
    }

    /**
     * Shared teardown for onDestroy and a cookie START. The view is detached and its module torn
     * down, while the proxy is destroyed and cleared right away rather than in the destroyModule
     * callback, which only logs. rootView is cleared even when no proxy was bound.
     */
    protected void destroyEngineAndView() {
        log.info("destroyTaldaVexAndEngine");
        onEngineReleasing();
        if (engineProxy != null) {
            ViewUtils.removeFromParent(rootView);
            engineProxy.destroyModule(rootView, (s, t) -> {
                logDestroyResult(s, t);
            });
            engineProxy.destroy();
            engineProxy = null;
        } else {
            log.info("destroyTaldaVexAndEngine: engine proxy is null");
        }
        rootView = null;
    }

    private void logDestroyResult(Boolean s, Throwable t) {
        log.info("destroyModule: " + s);
    }

    /**
     * With no proxy, a live fragment builds an engine directly and a finished one does nothing.
     * Otherwise the old view and proxy leave the fields first, so JS calls during teardown are
     * queued and destroyEngineAndView cannot reach them; onEngineDestroyed completes the swap.
     */
    public void reloadBundle() {
        onEngineReleasing();
        Activity activity = getActivity();
        // Captured now and carried into onEngineDestroyed, which skips recreation if the fragment
        // was already invalid here.
        boolean isValid = isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed();
        if (engineProxy == null) {
            if (isValid) {
                log.info("reInitEvvivoEngineAndLoadBundle: proxy null, creating directly");
                createEngine();
            }
            return;
        }
        HippyRootView oldView = rootView;
        EvvivoEngineProxy oldProxy = engineProxy;
        rootView = null;
        engineProxy = null;
        ViewUtils.removeFromParent(oldView);
        oldProxy.destroyModule(oldView, (s, t) -> {
            onEngineDestroyed(oldProxy, isValid, s, t);
        });
    }

    /**
     * Fires 300 ms after the last fold change.
     */
    private void onReloadDebounced() {
        log.info("foldScreen debounced reload: reloading bundle");
        reloadBundle();
    }

    public void invokeWithoutCallback(InvokeAction action, String method, JSONObject data) {
        invokeCall(action, method, data, null);
    }
}

/*
 * Fragment that hosts a Hippy page and, for the page keys in SNAPSHOT_KEYS, shows a recorded view
 * snapshot at once while the real module loads. onCreate reads a per-key enable flag from config
 * and subscribes to the event bus. onViewLoaded either replays the cached snapshot bytes or loads
 * the module directly. When the page reports it has rendered, the old snapshot is dropped and a
 * new one is recorded, unless a fingerprint or gesture lock is on and the security level is 2.
 * Snapshots are stored per logged-in user under "BUNDLE_CACHE-" plus the business name. Page
 * events can also delete the snapshot.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.lcthippy;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import app.preload.PreloadItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.business.helper.KAppUtils;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyJsException;

import app.callback.BackExitHelper;
import app.events.EvvivoPageEvent;
import render.RenderEvent;
import app.json.JsonObject;
import app.system.MainThreadExecutor;

import bundle.BundleUpdateEvent;
import evvivo.bundle.JsBundle;
import evvivo.page.EvvivoFragment;

import logging.Logger3;

import org.greenrobot.eventbus.ThreadMode;

import router2.ServiceLocator;

import security.SecurityUpgradeHelper;

import storage.ResultFactory;

import kotlin.Unit;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/pageentity/fragment/lct_evvivo")
public class LctEvvivoFragment extends EvvivoFragment {

    /**
     * Business names that may use snapshot record and replay; the shown code only checks whether a
     * key is present, never reads the values.
     */
    private final static Map SNAPSHOT_KEYS = new HashMap() {
        {
            put("index", "2500");
            put("bbx", "1000");
        }
    };

    /**
     * Filled from the "enableEvvivoDorvoMex" config in onCreate. Values are compared as strings, so
     * both a JSON true and the string "true" enable the snapshot for that key.
     */
    private Map dorvoMexConfig = new HashMap<>();
    /**
     * Passed to unregisterLoginObserver in onDestroy as the observer's identity.
     */
    private final Object stateLock = new Object();
    /**
     * A security level other than 2 lets onEventReceived record a snapshot even when a fingerprint
     * or gesture lock is on.
     */
    private SecurityUpgradeHelper unlockState = new SecurityUpgradeHelper();

    /**
     * Reuses an engine proxy preloaded by bundleLoader for this business name, and only builds a
     * new engine through the superclass when none is cached.
     */
    @Override
    protected void createEngine() {
        engineProxy = bundleLoader.obtain(businessName, getBridgeActivity(), this, this);
        if (engineProxy != null) {
            log.i("Hit preload proxy[" + businessName + "]!!!");
        } else {
            super.createEngine();
        }
    }

    /**
     * Loads the module into engineProxy. The created view goes to callback.onView, and load status
     * and errors go through LoadCallbackAdapter. With no engine it only logs, so the callback is
     * never notified.
     */
    private void genTaldaVex(PreloadItem.VisibilityListener callback) {
        if (engineProxy == null) {
            log.e("genTaldaVexByParamsAndCallback: evvivo engine is null!!!");
            return;
        }
        HippyEngine.ModuleListener loadCallback = new LoadCallbackAdapter(callback);
        engineProxy.loadModule(getActivity(), getArguments(), loadCallback, view -> {
            callback.onView(view);
            return Unit.INSTANCE;
        });
    }

    /**
     * Target of checkUpdate's callback: any newer bundle reported there triggers a full reload.
     */
    private Unit onBundleUpdated(JsBundle src) {
        reloadBundle();
        return null;
    }

    /**
     * Turns Hippy module-load events into visibility updates: a JS exception reports hidden,
     * completion reports visible only for STATUS_OK, and a null listener is tolerated.
     */
    private static class LoadCallbackAdapter implements HippyEngine.ModuleListener {

        private final PreloadItem.VisibilityListener callback;

        public LoadCallbackAdapter(PreloadItem.VisibilityListener callback) {
            this.callback = callback;
        }

        @Override
        public boolean onJsException(HippyJsException error) {
            if (callback != null) {
                callback.onVisibilityChanged(false);
            }
            // Returning true reports the JS exception as handled by this listener.
            return true;
        }

        @Override
        public void onLoadCompleted(HippyEngine.ModuleLoadStatus statusCode, String msg) {
            if (callback != null) {
                callback.onVisibilityChanged(statusCode == HippyEngine.ModuleLoadStatus.STATUS_OK);
            }
        }

        @Override
        public void onFirstViewAdded() {
            if (callback != null) {
                callback.onFirstViewAdded();
            }
        }
    }

    @Override
    protected void onViewLoaded(PreloadItem.VisibilityListener callback) {
        // String concatenation turns a missing entry into "null" and a JSON true into "true". For
        // example, config {"index":true} with businessName "index" gives "true", so the snapshot
        // path is tried.
        String configEnable = "" + dorvoMexConfig.get(businessName);
        log.i("loadTaldaVex engine: " + engineProxy + ", mapKey: " + businessName + ", configEnable: " + configEnable);

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            log.e("loadTaldaVex engine: " + engineProxy + ", mapKey: " + businessName + " error!!! activity is null");
            return;
        }

        if (SNAPSHOT_KEYS.containsKey(businessName) && "true".equals(configEnable)) {
            // Reads the same per-user key that saveSnapshot writes. Null bytes mean no snapshot
            // has been recorded yet, or it was deleted.
            byte[] data = ResultFactory.FACTORY.getStore(KCookieHelper.getCookieInfo().getUserId()).getBytes("BUNDLE_CACHE-" + businessName);
            if (data != null && engineProxy != null) {
                log.i("snapshot resume view, mapKey: " + businessName);
                // The snapshot is replayed on the main thread. Handing it on is then posted as a
                // separate task, so the real load starts after the replayed view exists.
                MainThreadExecutor.postNow(() -> {
                    View view = engineProxy.getEngine().replaySnapshot(activity, data);
                    MainThreadExecutor.post(() -> {
                        genViewAndNotify(callback, view);
                    });
                });
                return;
            }
        }
        // Fallback for pages without snapshot support, with the flag off, or with no cached bytes.
        genTaldaVex(callback);
    }

    /**
     * The callback gets onViewReady twice here: first with the snapshot view right away, then with
     * the real view once genTaldaVex finishes loading.
     */
    private void genViewAndNotify(PreloadItem.VisibilityListener callback, View view) {
        // The real module load is started before the snapshot view is passed on, so the real view
        // replaces it later through the same callback.
        genTaldaVex(callback);
        callback.onView(view);

    }

    @Override
    protected void onEventReceived(RenderEvent event) {
        super.onEventReceived(event);
        String renderKey = event.getEventName();
        // Only a render event named after this page's key counts as "page rendered", and only for
        // snapshot-enabled keys.
        if (businessName.equals(renderKey) && SNAPSHOT_KEYS.containsKey(businessName)) {
            log.i("onEvent JSRenderOK: " + event + ", mapKey" + businessName);
            // Deletes the stored bytes and removes any snapshot view still on screen before a
            // fresh snapshot is recorded.
            onEngineReleasing();
            IPasswordService passwordService = (IPasswordService) ServiceLocator.get(IPasswordService.class);
            // With no lock configured the snapshot is always recorded. With a lock it is recorded
            // only when unlockState is not at level 2.
            if (!passwordService.isFingerprintOpen() && !passwordService.isGestrueOpen()) {
                recordSnapshot2();
            } else if (unlockState.getSecurityLevel() != 2) {
                recordSnapshot2();
            }
        }
    }

    /**
     * Asks bundleLoader whether a newer bundle exists than the one loaded. The config value "true"
     * for disableEvvivoUpdateReload turns the check off entirely. The check also needs a root view
     * and an engine.
     */
    protected void checkAndUpdateBundle() {
        IConfigService configService = (IConfigService) ServiceLocator.get(IConfigService.class);
        String forceReloadConfig = configService.getString("disableEvvivoUpdateReload", "false");
        if (forceReloadConfig.equals("true")) {
            log.i("evvivo reload forbidden: " + businessName);
            return;
        }
        if (null != rootView && null != engineProxy) {
            // A newer bundle triggers reloadTaldaVex through onBundleUpdated.
            bundleLoader.checkUpdate(pageScheme2, engineProxy.getLoadedBundle(), src -> onBundleUpdated((JsBundle) src));
        } else {
            log.e("checkAndUpdateEvvivoBundle2UI: evvivo engine proxy or view is null: " + businessName);
        }
    }

    @Override
    public void onPageDisappear() {
        super.onPageDisappear();
        // Bundle updates are checked each time the page disappears, so a reload does not happen
        // while the user is looking at the page.
        checkAndUpdateBundle();
    }

    /**
     * Records the root view asynchronously and stores the result through saveSnapshot. It does
     * nothing without a view or engine, while the fragment is hidden, or for keys outside
     * SNAPSHOT_KEYS.
     */
    protected void recordSnapshot2() {
        if (rootView == null || engineProxy == null || !isVisible()) {
            return;
        }
        if (SNAPSHOT_KEYS.containsKey(businessName)) {
            log.i("snapshot view, mapKey: " + businessName);
            engineProxy.getEngine().recordSnapshot(rootView, (snapshot, throwable) -> saveSnapshot(snapshot, throwable));
        }
    }

    /**
     * A null result from the recorder leaves any existing cached snapshot untouched; the error is
     * ignored.
     */
    private void saveSnapshot(byte[] data, Throwable ignored) {
        if (data != null) {
            ResultFactory.FACTORY.getStore(KCookieHelper.getCookieInfo().getUserId()).putBytes("BUNDLE_CACHE-" + businessName, data);
        }
    }

    private void loadDorvoMexConfig() {
        IConfigService configs = (IConfigService) ServiceLocator.get(IConfigService.class);
        // The default JSON keeps snapshots off for both keys.
        String configSnap = configs.getString("enableEvvivoDorvoMex", "{\"index\":false,\"bbx\":false}");
        log.i("configSnap: " + configSnap);
        try {
            JsonObject jsonObject = new JsonObject(configSnap);
            // A parse failure leaves dorvoMexConfig empty, so configEnable reads "null" and
            // snapshots stay off.
            dorvoMexConfig.putAll(jsonObject.toMap());
        } catch (Exception ignored) {
            log.e("config error: " + ignored.getMessage());
        }
    }

    @Override
    protected void onEngineReleasing() {
        // This builds the same key as "BUNDLE_CACHE-" plus the business name, and it runs for
        // every page, not only snapshot keys.
        ResultFactory.FACTORY.getStore(KCookieHelper.getCookieInfo().getUserId()).remove2("BUNDLE_CACHE" + "-" + businessName);
        if (engineProxy != null && SNAPSHOT_KEYS.containsKey(businessName)) {
            log.i("snapshot destroy if showing: " + businessName);
            engineProxy.getEngine().removeSnapshotView();
        }
    }

    /**
     * Run about 200 ms after a SHOWMONEY event, so the snapshot is taken after the amount is
     * shown.
     */
    private void onShowMoneyDelayed() {
        recordSnapshot2();
    }

    public static LctEvvivoFragment newInstance(final Bundle args) {
        LctEvvivoFragment fragment = new LctEvvivoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads only when the update is for this fragment's page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBundleChange(BundleUpdateEvent event) {
        if (event.getPageName().equals(businessName)) {
            reloadBundle();
        }
    }

    /**
     * event bus订阅，处理显示金额与删除snapshot事件
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvvivoPageEvent event) {
        if ("index".equals(businessName)) {
            log.i("onEvent key: " + businessName + ", type: " + event.getType() + ", data: " + event.getData() + ", isVisiable: " + isVisible());
            if (event.getType().equals("SHOWMONEY")) {
                if (isVisible()) {
                    IPasswordService passwordService = (IPasswordService) ServiceLocator.get(IPasswordService.class);
                    if (!passwordService.isFingerprintOpen() && !passwordService.isGestrueOpen()) {
                        MainThreadExecutor.postDelayed(() -> onShowMoneyDelayed(), 200);
                    }
                } else {
                    // page not visible, delete snapshot
                    log.i("snapshot delete view by showmoney, mapKey: " + businessName);
                    ResultFactory.FACTORY.getStore(KCookieHelper.getCookieInfo().getUserId()).remove2("BUNDLE_CACHE-" + businessName);
                }
            } else if (event.getType().equals("DELETE_SNAPSHOT")) {
                // delete snapshot on request
                log.i("snapshot delete view by event, mapKey: " + businessName);
                ResultFactory.FACTORY.getStore(KCookieHelper.getCookieInfo().getUserId()).remove2("BUNDLE_CACHE-" + businessName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Config is loaded before subscribing, so events received afterwards see the snapshot
        // flags.
        loadDorvoMexConfig();

        EventBus.getDefault().register(this);

        // Tied to this fragment's lifecycle, so back handling goes through BackExitHelper only
        // while the fragment is alive.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger3.info("handleOnBackPressed in evvivoFragment");
                BackExitHelper.handleBackExit(requireActivity(), pageScheme2);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Pending main-thread tasks, such as the delayed SHOWMONEY snapshot or a queued snapshot
        // hand-off, are cancelled before unsubscribing.
        MainThreadExecutor.cancelAll();
        EventBus.getDefault().unregister(this);
        KAppUtils.INSTANCE.unregisterLoginObserver(stateLock);
        super.onDestroy();
    }

}

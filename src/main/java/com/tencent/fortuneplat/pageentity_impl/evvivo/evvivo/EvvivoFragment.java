/*
 * Hosts a Hippy engine page inside a page fragment and links the engine to fragment and app
 * lifecycle. When the activity reaches CREATED, an observer either takes a preloaded engine from
 * BundlePreload for the "business" argument or builds one with createEngine. Either way initEngine
 * reports to onInitialized, which calls loadView directly, or through a PreloadLoader when
 * "page_preload_flag" is set. The callback puts the resulting HippyRootView into the container.
 * appStateListener records app foreground/background changes, so onShow and onHide can tell JS via
 * isAppAction whether an app switch caused them. onDestroy unregisters the listener and tears down
 * the root view and engine.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.evvivo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import engine.HippyEngineFactory;
import com.cybelio.kmm.jsapi.impl.KJSSystem;
import com.tencent.fortuneplat.ViewRecycler;
import com.tencent.fortuneplat.config_impl.model.App;
import com.tencent.fortuneplat.operating_impl.attribution.AttributionLogger;
import com.tencent.fortuneplat.pageentity_impl.evvivo.enhance.CustomHippyImageLoader;
import com.tencent.fortuneplat.pageentity_impl.evvivo.preload.BundlePreload;
import com.tencent.fortuneplat.scheduler_impl.ISchedulerService;
import com.tencent.fortuneplat.sdk_impl.bridge.BridgeCallable;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fortuneplat.widget_impl.base.page.helper.WidgetConfig;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import bitmap.BitmapDecoder;
import modules.ModuleRegistrar;
import router2.ServiceLocator;
import page.PageFragment;
import log.Logger2;
import channel.ChannelHelper;
import appstate.AppStateListener;
import app.common2.AppContext;
import preload.PreloadLoader;
import preload.PreloadTask;
import trace.TraceLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment hosting a Evvivo page. The engine is taken from BundlePreload when a usable entry
 * exists, otherwise it is created. Engine and root view are released in onDestroy.
 */
public class EvvivoFragment extends PageFragment implements HippyEngine.EngineListener, BridgeCallable {
  /**
   * Set by the CREATED observer in onAttach or by reloadEngine. Cleared by destroyEvvivoEngine.
   */
  protected HippyEngine evvivoEngine;
  protected String pageScheme;
  protected ViewGroup container;
  protected String business;
  /**
   * Set when the view callback delivers a view. Passed to the recycler and to destroyModule on
   * teardown.
   */
  protected HippyRootView rootView;

  /**
   * Created only when "page_preload_flag" is true. Cancelled when the page is hidden and released
   * in onDestroyView.
   */
  private PreloadLoader preloadTask;

  /**
   * 1 after the app went to foreground, 2 after it went to background, 0 otherwise. onShow and
   * onHide read it and reset it. onResume and onStop also reset it, so a flag set before those is
   * dropped.
   */
  private int appState = 0;

  private AppStateListener appStateListener = new AppStateListener() {
    @Override
    public void onTurnForeground() {
      Logger2.info("onAppTurnForeground...");
      appState = 1;
    }

    @Override
    public void onTurnBackground() {
      Logger2.info("onAppTurnBackground...");
      appState = 2;
    }
  };

  /**
   * Hook run from onInitialized whatever the init status, before any view is loaded.
   */
  protected void onEngineReady() {
  }

  /**
   * Used only by createEngine, so preloaded engines keep whatever loader they were built with.
   */
  protected HippyImageLoader createImageLoader(Context context) {
    return new CustomHippyImageLoader(context);
  }

  /**
   * Lazily creates the container. Both createContentView and the view callback call it, so
   * whichever runs first creates the container.
   */
  protected final void ensureContainer() {
    if (container == null) {
      container = new FrameLayout(getPageActivity());
    }
  }

  @Override
  public void configWidgetHook(WidgetConfig widgetConfig) {
    super.configWidgetHook(widgetConfig);
    // Only a true "fullScreen" argument changes the style. Otherwise the base configuration stays
    // as is.
    Bundle bundle = getArguments();
    if (bundle != null && bundle.getBoolean("fullScreen", false)) {
      widgetConfig.styleHolder.getValue().app_navigationBarStyle = "fullscreen";
      App.Style style = widgetConfig.styleHolder.getValue();
      style.enablePullDownRefresh = false;
      // An alpha of 00 makes the bar and page background fully transparent so content shows under
      // the overlaid status bar.
      style.navigationBarBackgroundColor = "#00FFFFFF";
      style.backgroundColor = "#00FFFFFF";
      style.isStatusBarOverlay = true;
      widgetConfig.styleHolder.setValue(style);
    }
  }

  /**
   * Besides being passed to the engine factory, a true value also stops onAttach from taking a
   * preloaded engine.
   */
  protected boolean isDebug() {
    return false;
  }

  protected void onBeforeDestroy() {

  }

  private void destroyEvvivoEngine() {
    // The hook runs even when there is no engine. The engine is nulled afterwards, so a second
    // call skips teardown.
    onBeforeDestroy();
    if (evvivoEngine != null) {
      ViewRecycler.recycle(rootView);
      evvivoEngine.destroyModule(rootView);
      evvivoEngine.destroyEngine();
      evvivoEngine = null;
    }
  }

  private void notifyHide(boolean isAppAction) {
    Logger2.info("evvivo onhide: " + this + ", isAppAction: " + isAppAction);
    TraceLogger.instance.trace("evvivo onHide: " + this + ", isAppAction: " + isAppAction + ", pageScheme:" + pageScheme, true);
    HippyMap prireVik = new HippyMap();
    prireVik.pushBoolean("isAppAction", isAppAction);
    // onHide is sent before onEnginePause, and notifyShow resumes before sending onShow, so both
    // events are sent while the engine is resumed.
    evvivoEngine.getEngineContext().getModuleManager().getJavaScriptModule(EventDispatcher.class).receiveNativeEvent("onHide", prireVik);
    evvivoEngine.onEnginePause();
  }

  private void notifyShow(boolean isAppAction) {
    Logger2.info("evvivo onshow: " + this + ", isAppAction: " + isAppAction);
    TraceLogger.instance.trace("evvivo onShow: " + this + ", isAppAction: " + isAppAction + ", pageScheme:" + pageScheme, true);
    HippyMap prireVik = new HippyMap();
    prireVik.pushBoolean("isAppAction", isAppAction);
    evvivoEngine.onEngineResume();
    evvivoEngine.getEngineContext().getModuleManager().getJavaScriptModule(EventDispatcher.class).receiveNativeEvent("onShow", prireVik);
  }

  private void createEngine(String pageScheme) {
    ModuleRegistrar provider = new ModuleRegistrar() {
      @Override
      public void registerModules(
              HippyEngineContext context,
              Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> nativeModuleBuilders
      ) {
        // Forwards module registration to the onRegisterModules hook, so subclasses can add native
        // modules.
        onRegisterModules(context, nativeModuleBuilders);
      }
    };
    this.evvivoEngine = HippyEngineFactory.create(getActivity(), isDebug(), pageScheme, createImageLoader(getActivity()), provider);
    // initEngine reports back through onInitialized on this fragment.
    this.evvivoEngine.initEngine(this);
  }

  protected void reloadEngine() {
    destroyEvvivoEngine();
    createEngine(pageScheme);
  }

  protected void onRegisterModules(
          HippyEngineContext context,
          Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> nativeModuleBuilders
  ) {
  }

  /**
   * Copies one argument into the map with a typed push. Null values are skipped. Integer, String,
   * Boolean, Long and Double keep their type. Any other value, such as a Float 1.5f, is pushed as
   * its toString form "1.5".
   */
  private void putArgument(HippyMap map, String key, Object value) {
    if (value == null) {
      return;
    }

    if (value instanceof Integer) {
      map.pushInt(key, (Integer) value);
    } else if (value instanceof String) {
      map.pushString(key, (String) value);
    } else if (value instanceof Boolean) {
      map.pushBoolean(key, (Boolean) value);
    } else if (value instanceof Long) {
      map.pushLong(key, (Long) value);
    } else if (value instanceof Double) {
      map.pushDouble(key, (Double) value);
    } else {
      map.pushString(key, value.toString());
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    ComponentActivity activity = this.getActivity();
    if (activity != null) {
      Lifecycle lifecycle = activity.getLifecycle();
      // The observer is added to the activity's lifecycle, not the fragment's, because the engine
      // needs the activity.
      lifecycle.addObserver(new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
          // Set up the engine once the activity reaches CREATED
          if (event.getTargetState() == Lifecycle.State.CREATED) {
            lifecycle.removeObserver(this);
            Bundle args = getArguments();
            business = args != null ? args.getString("business", "index") : "index";
            pageScheme = args != null ? args.getString("page_scheme", "lct://evvivo") : "lct://evvivo";
            boolean isPreload = false;
            if (!TextUtils.isEmpty(business) && !isDebug()) {
              // take hands over the entry for this business. It is used only if it holds an
              // engine; then it is marked loaded, bound to the page activity and initialised with
              // this fragment as listener.
              BundlePreload.PreloadEntry preloadEntry = BundlePreload.getInstance().take(business);
              if (preloadEntry != null && preloadEntry.engine != null) {
                isPreload = true;
                evvivoEngine = preloadEntry.engine;
                preloadEntry.loaded = true;
                preloadEntry.config.bindActivity(getPageActivity());
                evvivoEngine.initEngine(EvvivoFragment.this);
              }
            }
            if (!isPreload) {
              createEngine(pageScheme);
            }
          }
        }
      });
    }
  }

  /**
   * Copies every fragment argument into the map, then adds systemInfo, channel and SDKVersion. The
   * context for system info is the page activity if present, else the FragmentActivity, else the
   * application context.
   */
  protected void injectCommonJsParams(HippyMap prireVik) {
    Bundle bundle = getArguments();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        putArgument(prireVik, key, bundle.get(key));
      }
    }

    // Provide system info for JS layer
    Context context = AppContext.getContext().getApplicationContext();
    BaseActivity activity = getPageActivity();
    FragmentActivity fragmentActivity = getActivity();
    if (activity != null) {
      context = activity;
    } else if (fragmentActivity != null) {
      context = fragmentActivity;
    }
    Map<String, String> kjsap = new KJSSystem(context).collectSystemInfo(new HashMap<>());
    HippyMap systemInfo = new HippyMap();
    for (String key : kjsap.keySet()) {
      systemInfo.pushString(key, kjsap.get(key));
    }
    prireVik.pushMap("systemInfo", systemInfo);
    // Provide channel for JS layer
    String channel = ChannelHelper.getChannel(AppContext.getContext());
    // An empty or null channel is sent as "", so the key is always present.
    if (TextUtils.isEmpty(channel)) {
      channel = "";
    }
    prireVik.pushString("channel", channel);
    prireVik.pushString("SDKVersion", "1.0.0");
    AttributionLogger.instance.log("injectCommonJsParams, fragment:" + this);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered with this fragment as owner, so it is active only while the fragment is. The
    // engine handles the back press first and finishes the activity only by calling
    // handleBackPress.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        evvivoEngine.onBackPressed(new HippyEngine.BackPressHandler() {
          @Override
          public void handleBackPress() {
            requireActivity().finish();
          }
        });
      }
    });
    ISchedulerService service = ServiceLocator.get(ISchedulerService.class);
    // Removed again in onDestroy.
    service.activitymanager().addListener(appStateListener);
  }

  @Override
  public void onShow() {
    super.onShow();
    // isAppAction is true only if the app came to foreground since the last reset.
    notifyShow(appState == 1);
    appState = 0;
  }

  @Nullable
  @Override
  public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    ensureContainer();
    return this.container;
  }

  protected void loadView(HippyEngine engine, PreloadTask.Callback callback) {

  }

  @Override
  public void onInitialized(HippyEngine.EngineInitStatus engineInitStatus, String msg) {
    // A failed init is only logged. The ready hook and view loading still run.
    if (engineInitStatus != HippyEngine.EngineInitStatus.STATUS_OK) {
      Logger2.error("evvivo engine init failed code:" + engineInitStatus + ", msg=" + msg);
    }
    onEngineReady();
    FragmentActivity activity = getActivity();
    if (activity != null) {
      PreloadTask.Callback callback = new PreloadTask.Callback() {
        @Override
        public void onViewReady(View view) {
          if (view == null) {
            return;
          }
          ensureContainer();
          // Index 0 places the root view beneath any other children of the container.
          Logger2.info("load evvivo view: " + business + ", " + view);
          FrameLayout.LayoutParams contentLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          rootView = (HippyRootView) view;
          container.addView(rootView, 0, contentLayout);
        }

        @Override
        public void onLoadComplete(boolean complete) {
          // ignore
        }
      };

      Bundle bundle = getArguments();
      // With no arguments or a false preload flag the view loads at once. Otherwise PreloadLoader
      // schedules it and runs onPreload with the loader's own callback.
      if (bundle == null) {
        loadView(evvivoEngine, callback);
      } else {
        if (!bundle.getBoolean("page_preload_flag", false)) {
          loadView(evvivoEngine, callback);
        } else {
          preloadTask = new PreloadLoader(callback);
          preloadTask.start(new PreloadTask() {
            @Override
            public void onPreload() {
              loadView(evvivoEngine, preloadTask.getCallback());
            }

            @Override
            public int getPriority() {
              return 0;
            }

            @Override
            public String getUrl() {
              // Falls back to an id derived from this fragment's hash code when no "page_scheme"
              // argument exists.
              return bundle.getString("page_scheme", "" + EvvivoFragment.this.hashCode());
            }
          });
        }
      }
    }
  }

  @Override
  public void onHide() {
    super.onHide();
    notifyHide(appState == 2);
    appState = 0;
  }

  // Cancel a pending preload once the page gets hidden
  @Override
  public void onPageHiddenChanged(boolean hidden) {
    // Only hiding cancels a pending preload. Showing again does not restart it.
    if (hidden) {
      if (preloadTask != null) {
        preloadTask.cancel();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    appState = 0;
  }

  @Override
  public void onStop() {
    super.onStop();
    this.appState = 0;
    onStopHook();
  }

  protected void onStopHook() {

  }

  @Override
  public void onDestroy() {
    // The listener is removed and the engine destroyed before super.onDestroy.
    ISchedulerService service = ServiceLocator.get(ISchedulerService.class);
    service.activitymanager().removeListener(appStateListener);
    destroyEvvivoEngine();
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (preloadTask != null) {
      preloadTask.release();
      // Nulled so a later hide does not cancel a loader that is already released.
      preloadTask = null;
    }
  }

  @Override
  public void invokeBridgeCall(String event, JSONObject jSONObject) {
    if (evvivoEngine != null) {
      HippyMap args = new HippyMap();
      args.pushJSONObject(jSONObject);
      if (evvivoEngine.getEngineContext() != null) {
        evvivoEngine.getEngineContext().getModuleManager().getJavaScriptModule(EventDispatcher.class).receiveNativeEvent(event, args);
        if (TextUtils.equals("attributionDidUpdate", event)) {
          AttributionLogger.instance.log("invokeBridgeCall " + event + ", args:" + jSONObject + " success, fragment" + this);
        }
      } else {
        if (TextUtils.equals("attributionDidUpdate", event)) {
          AttributionLogger.instance.log("invokeBridgeCall " + event + ", args:" + jSONObject + " fail 1, fragment" + this);
        }
      }
    } else {
      if (TextUtils.equals("attributionDidUpdate", event)) {
        AttributionLogger.instance.log("invokeBridgeCall " + event + ", args:" + jSONObject + " 2, fragment" + this);
      }
    }
  }

  @Override
  public Bitmap loadImage(int w, int h, int cornerRadius, String url) {
    // Decodes the image at the given size and corner radius through BitmapDecoder, passing it the
    // current engine.
    return BitmapDecoder.instance.decode(evvivoEngine, w, h, cornerRadius, url);
  }
}

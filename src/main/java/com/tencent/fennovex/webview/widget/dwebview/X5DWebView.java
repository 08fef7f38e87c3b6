package com.tencent.fennovex.webview.widget.dwebview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import log.Logger;
import wendu.dsbridge.CompletionHandler;

/**
 * The app's web view on the X5 core with the page bridge: objects added by {@link #addJsApi} answer
 * the page's bridge calls (window._dsbridge.call(name, '{"data":..., "_dscbstub": cb}')), sync
 * methods by their return value, async ones through a {@link CompletionHandler}; {@link
 * #callHandler} calls a handler of the page, whose return comes back through _dsb.returnValue.
 */
public class X5DWebView extends WebView {
  private static final String BRIDGE_NAME = "_dsbridge";
  private static final String INNER_NAMESPACE = "_dsb";

  private final Map<String, Object> jsApis = new HashMap<>();
  private final Map<Integer, ResultCallback<Object>> returnCallbacks = new HashMap<>();
  private final ArrayList<String> pendingCalls = new ArrayList<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private int callId;
  private boolean pageReady;

  /** Set once the view is destroyed: later loads are dropped. */
  protected boolean loadBlocked;

  public X5DWebView(Context context) {
    super(context);
    init();
  }

  public X5DWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    getSettings().setJavaScriptEnabled(true);
    super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    addJsApi(new InnerApi(), INNER_NAMESPACE);
  }

  /** Adds an object whose @JavascriptInterface methods the page calls as namespace.method. */
  public void addJsApi(Object api, String namespace) {
    jsApis.put(namespace == null ? "" : namespace, api);
  }

  public void callHandler(String method, Object[] args) {
    callHandler(method, args, null);
  }

  /** Calls the page's handler; calls made before the page is ready wait for it. */
  public <T> void callHandler(String method, Object[] args, ResultCallback<T> callback) {
    int id = ++callId;
    if (callback != null) {
      returnCallbacks.put(id, (ResultCallback<Object>) callback);
    }
    JSONObject message = new JSONObject();
    try {
      message.put("method", method);
      message.put("callbackId", id);
      message.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
    } catch (JSONException e) {
      Logger.error("callHandler " + method + ": " + e);
      return;
    }
    String script = "window._handleMessageFromNative(" + message + ")";
    if (pageReady) {
      runJavascript(script, null);
    } else {
      pendingCalls.add(script);
    }
  }

  public void runJavascript(String script) {
    runJavascript(script, null);
  }

  /** Runs the script in the page on the main thread, whatever thread calls. */
  public void runJavascript(final String script, final ValueCallback<String> callback) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      evaluateJavascript(script, callback);
    } else {
      mainHandler.post(() -> evaluateJavascript(script, callback));
    }
  }

  /** A new page is coming: page handlers are called once it has loaded. */
  protected void beforeLoad() {
    pageReady = false;
  }

  protected void afterLoad() {
    beforeLoad();
  }

  /** Hook for subclasses, before the waiting handler calls go out to the loaded page. */
  protected void onPageLoadFinished() {
  }

  /** The page has loaded: handler calls that waited for it go out. */
  protected void afterPageFinished() {
    pageReady = true;
    ArrayList<String> calls = new ArrayList<>(pendingCalls);
    pendingCalls.clear();
    for (String script : calls) {
      runJavascript(script, null);
    }
  }

  /** Whether a touch on the page keeps the parents from taking over its gestures. */
  protected boolean isTouchInterceptionEnabled() {
    return true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    ViewParent parent = getParent();
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null && isTouchInterceptionEnabled()) {
      parent.requestDisallowInterceptTouchEvent(true);
    }
    return super.dispatchTouchEvent(event);
  }

  public void pauseWebView() {
    onPause();
  }

  public void resumeWebView() {
    onResume();
  }

  @Override
  public void destroy() {
    loadBlocked = true;
    pendingCalls.clear();
    returnCallbacks.clear();
    super.destroy();
  }

  private String answer(int code, Object data) {
    JSONObject ret = new JSONObject();
    try {
      ret.put("code", code);
      ret.put("data", data == null ? JSONObject.NULL : data);
    } catch (JSONException ignored) {
      // code and data are always valid JSON values
    }
    return ret.toString();
  }

  /** The page's entry: window._dsbridge.call(name, argJson). */
  private final class Bridge {
    @JavascriptInterface
    public String call(String name, String argJson) {
      int dot = name.lastIndexOf('.');
      Object api = jsApis.get(dot < 0 ? "" : name.substring(0, dot));
      String methodName = name.substring(dot + 1);
      if (api == null) {
        Logger.error("js api namespace not found: " + name);
        return answer(-1, "");
      }
      Object data;
      final String callbackName;
      try {
        JSONObject arg = new JSONObject(argJson == null || argJson.isEmpty() ? "{}" : argJson);
        data = arg.opt("data");
        callbackName = arg.optString("_dscbstub", null);
      } catch (JSONException e) {
        Logger.error("js api " + name + " bad arguments: " + e);
        return answer(-1, "");
      }
      Method async = find(api, methodName, Object.class, CompletionHandler.class);
      Method sync = async == null ? find(api, methodName, Object.class) : null;
      try {
        if (async != null) {
          async.invoke(api, data, (CompletionHandler<Object>) value -> reply(callbackName, value));
          return answer(0, null);
        }
        if (sync != null) {
          return answer(0, sync.invoke(api, data));
        }
      } catch (Exception e) {
        Logger.error("js api " + name + " failed: " + e);
        return answer(-1, "");
      }
      Logger.error("js api not found: " + name);
      return answer(-1, "");
    }

    private Method find(Object api, String name, Class<?>... types) {
      try {
        Method method = api.getClass().getMethod(name, types);
        return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
      } catch (NoSuchMethodException e) {
        return null;
      }
    }

    private void reply(String callbackName, Object value) {
      if (callbackName == null) {
        return;
      }
      String result = answer(0, value);
      runJavascript("try{window." + callbackName + "(JSON.parse(" + JSONObject.quote(result) + ").data);"
          + "delete window." + callbackName + ";}catch(e){}", null);
    }
  }

  /** The bridge's own calls from the page. */
  private final class InnerApi {
    @JavascriptInterface
    public boolean hasNativeMethod(Object args) {
      String name = String.valueOf(args instanceof JSONObject ? ((JSONObject) args).optString("name") : args);
      int dot = name.lastIndexOf('.');
      Object api = jsApis.get(dot < 0 ? "" : name.substring(0, dot));
      if (api == null) {
        return false;
      }
      for (Method method : api.getClass().getMethods()) {
        if (method.getName().equals(name.substring(dot + 1)) && method.isAnnotationPresent(JavascriptInterface.class)) {
          return true;
        }
      }
      return false;
    }

    /** A page handler's answer to {@link #callHandler}. */
    @JavascriptInterface
    public void returnValue(Object args) {
      if (!(args instanceof JSONObject)) {
        return;
      }
      final JSONObject answer = (JSONObject) args;
      final int id = answer.optInt("id");
      mainHandler.post(() -> {
        ResultCallback<Object> callback = answer.optBoolean("complete", true)
            ? returnCallbacks.remove(id) : returnCallbacks.get(id);
        if (callback != null) {
          callback.onResult(answer.opt("data"));
        }
      });
    }

    /** The page's bridge is set up: waiting handler calls go out. */
    @JavascriptInterface
    public void dsinit(Object args) {
      mainHandler.post(X5DWebView.this::afterPageFinished);
    }
  }
}

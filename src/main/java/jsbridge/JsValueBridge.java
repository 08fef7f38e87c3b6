package jsbridge;

import android.webkit.JavascriptInterface;

import com.tencent.fennovex.webview.widget.cwebview.LctWebView;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

/**
 * The page object "jsValueProvider" of {@link LctWebView}: the page hands its values (such as the
 * system info with devicePixelRatio, sent after each load) to the web view's pageInfo, where the
 * native side reads them. ConfigedWebView hands in its jsonData the same way.
 */
public class JsValueBridge {
  private final JSONObject info;

  public JsValueBridge(LctWebView webView) {
    this(webView.pageInfo);
  }

  public JsValueBridge(JSONObject info) {
    this.info = info;
  }

  @JavascriptInterface
  public void onGetSystemInfo(String json) {
    try {
      JSONObject info = new JSONObject(json);
      for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
        String key = keys.next();
        this.info.put(key, info.get(key));
      }
    } catch (JSONException e) {
      Logger.error("onGetSystemInfo: " + e);
    }
  }
}

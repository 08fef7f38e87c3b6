package app.webview.route;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cybelio.kmm.business.helper.KCookieHelper;
import com.tencent.fennovex.foldscreen.FoldScreenManager;
import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.pageentity_impl.webview.lct.WebviewConfigHelper;
import com.tencent.fennovex.plugin.perload.PreloadManager;
import com.tencent.fennovex.webview.widget.cwebview.LctWebView;

import java.lang.ref.WeakReference;

import app.common2.AppContext;

import bundle.args.BasePage;

import logging.Logger3;

import router2.RouterCallback;
import router2.ServiceLocator;

import storage.ResultFactory;

import view.cache.ViewPool;
import view.cache.ViewSlot;

public class WebViewRoute extends BasePage {
  public WebViewRoute(String url, FragmentActivity activity, boolean standalone, RouterCallback callback) {
    super(activity, url, standalone, callback);
  }
  
  // Maps the page's requested orientation onto Configuration.ORIENTATION_* values
  private int parseOrientation(String url) {
    // Any other value, or no pageOrientation parameter at all, stays portrait. auto maps to
    // UNDEFINED, so such a page matches only an activity whose configuration orientation is also
    // undefined.
    byte b = Configuration.ORIENTATION_PORTRAIT;
    String orientation = Uri.parse(url).getQueryParameter("pageOrientation");
    if ("landscape".equals(orientation)) {
      b = Configuration.ORIENTATION_LANDSCAPE;
    } else if ("auto".equals(orientation)) {
      b = Configuration.ORIENTATION_UNDEFINED;
    } 
    return b;
  }
  
  /**
   * Returns false when the url is not a String or the activity is null. Otherwise it compares the
   * activity's current orientation with the one the url asks for.
   */
  private boolean isOrientationMatch(Activity activity, Object url) {
    boolean isString = url instanceof String;
    boolean matches = false;
    if (isString) {
      String urlString = (String)url;
      if (activity != null)
        if ((activity.getResources().getConfiguration()).orientation == parseOrientation(urlString))
          matches = true;  
    } 
    return matches;
  }
  
  private static void prepareWebView(ViewSlot slot) {
    WebviewConfigHelper.prepareLct(AppContext.getApplication(), (LctWebView)slot.getView());
    Logger3.log("prepare:" + ((LctWebView)slot.getView()).hashCode());
  }
  
  // Describes the page arguments for logging without the session cookie
  static String bundleForLog(Bundle args) {
    if (args == null)
      return String.valueOf(args); 
    // Only the copy loses the cookie, so the caller's Bundle still carries it to the started
    // activity.
    Bundle bundle = new Bundle(args);
    bundle.remove("key_cookie");
    return String.valueOf(bundle);
  }
  
  @Override
  protected Fragment createFragment(Bundle args) {
    Fragment fragment = ServiceLocator.newFragment("/pageentity/fragment/lct_webview");
    fragment.setArguments(args);
    attachWebViewClient(this, fragment);
    return fragment;
  }
  
  @Override
  protected void onPrepare(Bundle args) {
    // Unlike the external route, the url parameter is used as Uri returns it, with no second
    // decode. An empty or missing parameter keeps the whole lct link.
    String rawUrl = this.url;
    String pageUrl = rawUrl;
    if (rawUrl.startsWith("lct://webview")) {
      Uri uri = Uri.parse(rawUrl);
      rawUrl = uri.getQueryParameter("url");
      if (!TextUtils.isEmpty(rawUrl))
        pageUrl = rawUrl; 
    } 
    args.putString("url", pageUrl);
    if (KCookieHelper.isLoggedIn() || KCookieHelper.hasLoginInfo())
      args.putString("key_cookie", KCookieHelper.getCookieInfo().getCookie()); 
  }
  
  @Override
  public void setHostRef(WeakReference hostRef) {
    super.setHostRef(hostRef);
    Activity activity = (Activity)hostRef.get();
    if (activity != null)
      attachWebViewClient(this, activity); 
  }
  
  @Override
  protected void openPlugin(Activity activity, Bundle args) {
    super.openPlugin(activity, args);
    Logger3.log("start webViewActivity: " + bundleForLog(args));
    ViewPool viewPool = ((IObjectPoolService)ServiceLocator.getService(IObjectPoolService.class)).get(LctWebView.class);
    Object object = args.get("url");
    // bool is true only when the config string equals "false". With no config value, the default
    // string is the negation of getExpanded(): "true" when not expanded and "false" when expanded.
    // So on an expanded screen the default blocks preheating.
    boolean bool = "false".equals(ResultFactory.FACTORY.getConfig().getString("disable_web_preheat", String.valueOf(FoldScreenManager.getExpanded() ^ true)));
    boolean orientationMatches = isOrientationMatch(activity, object);
    // True when the url is a String containing cacheProviderKey. Such pages are never preheated.
    boolean usesCacheProvider = !(!(object instanceof String) || !((String)object).contains("cacheProviderKey"));
    boolean bool2 = orientationMatches ^ true;
    // Preheat a pooled web view when the page can reuse it
    if (!bool2 && !usesCacheProvider)
      if (viewPool != null && !bool) {
        // bool2 is reused here. A URL that PreloadManager already has a config for is skipped.
        // Otherwise the pool preloads it and key_isPrepared is set before the activity starts, so
        // the started page receives the flag.
        bool2 = PreloadManager.hasConfig(String.valueOf(object));
        if (!bool2) {
          Logger3.log("perpare webview: " + object);
          viewPool.preload(AppContext.getApplication(), object, viewSlot -> prepareWebView(viewSlot));
          args.putInt("key_isPrepared", 1);
        } 
      }  
    object = args.getString("browse", "");
    String gouwu = args.getString("gouwu", "");
    // browse=1 wins over gouwu=1. With neither flag set, the default lct_webview activity is used.
    if (TextUtils.equals((CharSequence)object, "1")) {
      ServiceLocator.startActivity(activity, "/pageentity/activity/lct_webbrowse", args, this.callback);
    } else if (TextUtils.equals(gouwu, "1")) {
      ServiceLocator.startActivity(activity, "/pageentity/activity/lct_gouwu", args, this.callback);
    } else {
      ServiceLocator.startActivity(activity, "/pageentity/activity/lct_webview", args, this.callback);
    } 
  }
}

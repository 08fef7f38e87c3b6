package app.webview.route;

import android.app.Activity;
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
  public WebViewRoute(String paramString, FragmentActivity paramFragmentActivity, boolean paramBoolean, RouterCallback paramRouterCallback) {
    super(paramFragmentActivity, paramString, paramBoolean, paramRouterCallback);
  }
  
  // Maps the page's requested orientation onto Configuration.ORIENTATION_* values
  private int parseOrientation(String paramString) {
    byte b = 1;
    String str = Uri.parse(paramString).getQueryParameter("pageOrientation");
    if ("landscape".equals(str)) {
      b = 2;
    } else if ("auto".equals(str)) {
      b = 0;
    } 
    return b;
  }
  
  private boolean isOrientationMatch(Activity paramActivity, Object paramObject) {
    boolean bool = paramObject instanceof String;
    boolean bool1 = false;
    if (bool) {
      String str = (String)paramObject;
      if (paramActivity != null)
        if ((paramActivity.getResources().getConfiguration()).orientation == parseOrientation(str))
          bool1 = true;  
    } 
    return bool1;
  }
  
  private static void prepareWebView(ViewSlot paramViewSlot) {
    WebviewConfigHelper.prepareLct(AppContext.getApplication(), (LctWebView)paramViewSlot.getView());
    Logger3.log("prepare:" + ((LctWebView)paramViewSlot.getView()).hashCode());
  }
  
  // Describes the page arguments for logging without the session cookie
  static String bundleForLog(Bundle paramBundle) {
    if (paramBundle == null)
      return String.valueOf(paramBundle); 
    Bundle bundle = new Bundle(paramBundle);
    bundle.remove("key_cookie");
    return String.valueOf(bundle);
  }
  
  @Override
  protected Fragment createFragment(Bundle paramBundle) {
    Fragment fragment = ServiceLocator.newFragment("/pageentity/fragment/lct_webview");
    fragment.setArguments(paramBundle);
    attachWebViewClient(this, fragment);
    return fragment;
  }
  
  @Override
  protected void onPrepare(Bundle paramBundle) {
    String str1 = this.url;
    String str2 = str1;
    if (str1.startsWith("lct://webview")) {
      Uri uri = Uri.parse(str1);
      str1 = uri.getQueryParameter("url");
      if (!TextUtils.isEmpty(str1))
        str2 = str1; 
    } 
    paramBundle.putString("url", str2);
    if (KCookieHelper.isLoggedIn() || KCookieHelper.hasLoginInfo())
      paramBundle.putString("key_cookie", KCookieHelper.getCookieInfo().getCookie()); 
  }
  
  @Override
  public void setHostRef(WeakReference paramWeakReference) {
    super.setHostRef(paramWeakReference);
    Activity activity = (Activity)paramWeakReference.get();
    if (activity != null)
      attachWebViewClient(this, activity); 
  }
  
  @Override
  protected void openPlugin(Activity paramActivity, Bundle paramBundle) {
    super.openPlugin(paramActivity, paramBundle);
    Logger3.log("start webViewActivity: " + bundleForLog(paramBundle));
    ViewPool viewPool = ((IObjectPoolService)ServiceLocator.getService(IObjectPoolService.class)).get(LctWebView.class);
    Object object = paramBundle.get("url");
    boolean bool = "false".equals(ResultFactory.FACTORY.getConfig().getString("disable_web_preheat", String.valueOf(FoldScreenManager.getExpanded() ^ true)));
    boolean bool1 = isOrientationMatch(paramActivity, object);
    boolean bool3 = !(!(object instanceof String) || !((String)object).contains("cacheProviderKey"));
    boolean bool2 = bool1 ^ true;
    // Preheat a pooled web view when the page can reuse it
    if (!bool2 && !bool3)
      if (viewPool != null && !bool) {
        bool2 = PreloadManager.hasConfig(String.valueOf(object));
        if (!bool2) {
          Logger3.log("perpare webview: " + object);
          viewPool.preload(AppContext.getApplication(), object, viewSlot -> prepareWebView(viewSlot));
          paramBundle.putInt("key_isPrepared", 1);
        } 
      }  
    object = paramBundle.getString("browse", "");
    String str = paramBundle.getString("gouwu", "");
    if (TextUtils.equals((CharSequence)object, "1")) {
      ServiceLocator.startActivity(paramActivity, "/pageentity/activity/lct_webbrowse", paramBundle, this.callback);
    } else if (TextUtils.equals(str, "1")) {
      ServiceLocator.startActivity(paramActivity, "/pageentity/activity/lct_gouwu", paramBundle, this.callback);
    } else {
      ServiceLocator.startActivity(paramActivity, "/pageentity/activity/lct_webview", paramBundle, this.callback);
    } 
  }
}

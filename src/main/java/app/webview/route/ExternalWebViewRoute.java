package app.webview.route;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cybelio.kmm.business.helper.KCookieHelper;

import java.net.URLDecoder;

import app.web.ExternalWebFragment;

import logging.Logger3;

import router2.RouterCallback;
import router2.ServiceLocator;

public class ExternalWebViewRoute extends WebViewRoute {
  public ExternalWebViewRoute(String paramString, FragmentActivity paramFragmentActivity, boolean paramBoolean, RouterCallback paramRouterCallback) {
    super(paramString, paramFragmentActivity, paramBoolean, paramRouterCallback);
  }
  
  @Override
  protected Fragment createFragment(Bundle paramBundle) {
    Fragment fragment = new ExternalWebFragment();
    fragment.setArguments(paramBundle);
    return fragment;
  }
  
  @Override
  protected void onPrepare(Bundle paramBundle) {
    String str = this.url;
    if (str.startsWith("lct://externalWeb")) {
      Uri uri = Uri.parse(str);
      String str1 = uri.getQueryParameter("url");
      if (!TextUtils.isEmpty(str1))
        str = URLDecoder.decode(str1); 
    } 
    paramBundle.putString("url", str);
    if (KCookieHelper.isLoggedIn() || KCookieHelper.hasLoginInfo())
      paramBundle.putString("key_cookie", KCookieHelper.getCookieInfo().getCookie()); 
  }
  
  @Override
  protected void openPlugin(Activity paramActivity, Bundle paramBundle) {
    Logger3.log("start lctwebview: " + bundleForLog(paramBundle));
    ServiceLocator.startActivity(paramActivity, "/pageentity/activity/external_webview", paramBundle, this.callback);
  }
}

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
  public ExternalWebViewRoute(String url, FragmentActivity activity, boolean standalone, RouterCallback callback) {
    super(url, activity, standalone, callback);
  }
  
  @Override
  protected Fragment createFragment(Bundle args) {
    Fragment fragment = new ExternalWebFragment();
    fragment.setArguments(args);
    return fragment;
  }
  
  @Override
  protected void onPrepare(Bundle args) {
    String pageUrl = this.url;
    if (pageUrl.startsWith("lct://externalWeb")) {
      Uri uri = Uri.parse(pageUrl);
      String encodedUrl = uri.getQueryParameter("url");
      if (!TextUtils.isEmpty(encodedUrl))
        pageUrl = URLDecoder.decode(encodedUrl); 
    } 
    args.putString("url", pageUrl);
    if (KCookieHelper.isLoggedIn() || KCookieHelper.hasLoginInfo())
      args.putString("key_cookie", KCookieHelper.getCookieInfo().getCookie()); 
  }
  
  @Override
  protected void openPlugin(Activity activity, Bundle args) {
    Logger3.log("start lctwebview: " + bundleForLog(args));
    // Unlike WebViewRoute.openPlugin, this neither calls the base openPlugin nor preloads a pooled
    // web view.
    ServiceLocator.startActivity(activity, "/pageentity/activity/external_webview", args, this.callback);
  }
}

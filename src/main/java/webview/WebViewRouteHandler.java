/*
 * Routes a web page request. The scheme URL is resolved into a target url and an optional login
 * cookie in the bundle. A pooled ConfigedWebView may be pre-bound to that url. The page then opens
 * through the router as an activity or a fragment with the web view client bound.
 */
package webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;

import java.lang.ref.WeakReference;

import account.LoginInfoHolder;

import app.common2.AppContext;
import app.webview.bridge.WebViewPreparer;
import app.window.BasePage;

import log.Logger;

import objectpool.ObjectPool;
import objectpool.PoolItem;

import router.PageParams;
import router.Router;

public class WebViewRouteHandler extends BasePage {
    @Override
    public void bindActivity(WeakReference<FragmentActivity> activityRef) {
        super.bindActivity(activityRef);
        // The client is bound only while the weak reference still holds an activity.
        final Activity activity = activityRef.get();
        if (activity != null) {
            bindWebViewClient(this, activity);
        }
    }

    @Override
    protected void onPrepareBundle(Bundle bundle) {
        String url = schemeUrl;
        if(url.startsWith("lct://webview")) {
            Uri uri = Uri.parse(url);
            String u = uri.getQueryParameter("url");
            if(!TextUtils.isEmpty(u)) {
                url = u;
            }
        }

        bundle.putString("url", url);
        // The cookie is added only for a logged-in user; otherwise the bundle carries just the
        // url.
        boolean login = LoginInfoHolder.isValidLogin() || LoginInfoHolder.isLoggedIn();
        if (login) {
            bundle.putString("key_cookie", LoginInfoHolder.getLoginInfo().getCookie());
        }
    }

    @Override
    protected void showInActivity(Activity activityRef, Bundle bundle) {
        ObjectPool<ConfigedWebView> pool = Router.getService(IObjectPoolService.class).get(ConfigedWebView.class);
        Object url = bundle.get("url");
        boolean contains = false;

        // URLs containing cacheProviderKey skip pre-warming; others get a pool item tagged with
        // the url, which the callback prepares with the application context before it is bound.
        if (url instanceof String && ((String) url).contains("cacheProviderKey")) {
            contains = true;
        }
        if (!contains) {
            pool.acquire(AppContext.getApplication(), url, new ObjectPool.ItemCallback<ConfigedWebView>() {
                @Override
                public void accept(PoolItem<ConfigedWebView> item) {
                    WebViewPreparer.prepare(AppContext.getApplication(), item.getView());
                    Logger.log("prepare:" + item.getView().hashCode());
                }
            });
        }

        // Set even when no web view was prepared, or when acquire returned null.
        bundle.putInt("key_isPrepared", 1);
        Router.navigate(activityRef, "/pageentity/activity/lct_webview", bundle, pageParams);
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        // The route returns the fragment, which gets the bundle as arguments and its own web view
        // client binding.
        Fragment fragment = Router.getFragment("/pageentity/fragment/lct_webview");
        fragment.setArguments(bundle);
        bindWebViewClient(this, fragment);

        return fragment;
    }

    public WebViewRouteHandler(Activity pageActivity, String schemeUrl, FragmentActivity pageFragmentActivity, boolean supportFragment, PageParams params) {
        super(pageActivity, schemeUrl, pageFragmentActivity, supportFragment, params);
    }
}

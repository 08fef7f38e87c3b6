/*
 * Base for routed pages that show either in their own activity or as a fragment inside a host
 * activity. The constructor turns the scheme's query string into the page's argument bundle.
 * create() then lets subclasses adjust that bundle and, in fragment mode, builds the fragment,
 * after which duplicate() displays the page. Activities are held through weak references, so a
 * page does not keep them alive, and web views can report page loads to the page listener.
 */
package app.window;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.fennovex.page_impl.IPageService;
import com.tencent.smtt.sdk.WebView;

import container.ContainerHost;
import page.Page;
import router.PageParams;
import webclient.BaseWebViewClient;
import webclient.CustomWebViewClientHost;

import java.lang.ref.WeakReference;

public abstract class BasePage implements Page {

    protected final PageParams pageParams;
    protected final WeakReference<Activity> activityRef;
    protected final WeakReference<FragmentActivity> fragmentActivityRef;
    protected IPageService.PageEventListener pageListener;
    public final String scheme;
    private WeakReference<FragmentActivity> hostFragmentActivity;
    private Fragment fragment;
    private Bundle pageArgs;
    private final boolean openInActivity;

    /**
     * scheme must be assigned before parseUriParams, which reads it back through getScheme().
     * Because parseUriParams is overridable, an override runs before a subclass's own fields are
     * initialized.
     */
    public BasePage(Activity activity, String scheme, FragmentActivity fragmentActivity, boolean openInActivity, PageParams pageParams) {
        this.scheme = scheme;
        parseUriParams(scheme);
        activityRef = new WeakReference<>(activity);
        fragmentActivityRef = new WeakReference<>(fragmentActivity);
        this.openInActivity = openInActivity;
        this.pageParams = pageParams;
        if (!openInActivity) {
            bindActivity(fragmentActivityRef);
        }
    }

    @Override
    public Page create() {
        onPrepareBundle(pageArgs);
        if (!openInActivity) {
            fragment = createFragment(pageArgs);
        }
        return this;
    }

    /**
     * In fragment mode create() must run first, because this adds the fragment built there. The
     * container is android.R.id.content unless the host is a ContainerHost reporting a positive
     * id; a host returning 0 keeps content. If the weakly held activity is gone, nothing is added.
     */
    @Override
    public Page duplicate() {
        if (openInActivity) {
            showInActivity(activityRef.get(), pageArgs);
        } else {
            FragmentActivity activity = fragmentActivityRef.get();
            if (activity != null) {
                var fragmentManager = activity.getSupportFragmentManager();
                var ft = fragmentManager.beginTransaction();
                var containerViewId = android.R.id.content;
                if (activity instanceof ContainerHost) {
                    var host = (ContainerHost) activity;
                    if (host.getContainerViewId() > 0) {
                        containerViewId = host.getContainerViewId();
                    }
                }
                ft.add(containerViewId, fragment);
                ft.commit();
            }
        }
        return this;
    }

    /**
     * Only web views implementing CustomWebViewClientHost are hooked. pageListener is read on each
     * load, so a listener set later still applies. The result is the listener's reply only when
     * that reply is a Boolean: returning false yields false, while returning a string or having no
     * listener yields true.
     */
    protected void bindWebViewClient(Page page, Object webView) {
        if (webView instanceof CustomWebViewClientHost) {
            ((CustomWebViewClientHost) webView).setOutterCustomWebViewClient(new BaseWebViewClient() {
                @Override
                public boolean onWebPageLoad(WebView webView, String url, String method) {
                    var listener = pageListener;
                    var result = true;
                    if (listener != null) {
                        var react = listener.onEvent(page, "webpage_load", webView, url, method);
                        if (react instanceof Boolean) {
                            result = (boolean) react;
                        }
                    }
                    return result;
                }
            });
        }
    }

    protected abstract void showInActivity(Activity activity, Bundle bundle);

    protected abstract Fragment createFragment(Bundle bundle);

    protected void onPrepareBundle(Bundle args) {

    }

    public String getScheme() {
        return scheme;
    }

    /**
     * BundleFlagParser gets first try at each query parameter; when it returns false, the raw
     * value is stored as a string. For "?a=1&b=2" the bundle holds page_hash, page_scheme, a="1"
     * and b="2", unless the parser claims either name.
     */
    protected void parseUriParams(String scheme) {
        pageArgs = new Bundle();
        pageArgs.putInt("page_hash", hashCode());
        pageArgs.putString("page_scheme", getScheme());
        var uri = Uri.parse(scheme);
        var paramNames = uri.getQueryParameterNames();
        for (var name : paramNames) {
            var value = uri.getQueryParameter(name);
            if (!BundleFlagParser.INSTANCE.putTabFlag(pageArgs, name, value)) {
                pageArgs.putString(name, value);
            }
        }
    }

    @Override
    public void setListener(IPageService.PageEventListener listener) {
        this.pageListener = listener;
    }


    @Override
    public void bindActivity(WeakReference<FragmentActivity> hostFragmentActivity) {
        this.hostFragmentActivity = hostFragmentActivity;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }
}

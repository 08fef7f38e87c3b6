/*
 * Wraps one routed page URL as a PageHost. The constructor turns the URL into an argument Bundle,
 * create() builds the fragment from it, and go() shows it. In embedded mode the fragment is added
 * to the activity's content or container view. In standalone mode no fragment is made, and the
 * Bundle goes to the container service's plugin manager instead. Subclasses supply the fragment
 * and may adjust the Bundle in onPrepare before it is used; create() must run before go().
 */
package bundle.args;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.tencent.fennovex.api.IContainerService;
import com.tencent.fennovex.api.ISafeCenterService;
import com.tencent.fennovex.foldscreen.FoldScreenConfig;
import com.tencent.fennovex.foldscreen.FoldScreenManager;
import com.tencent.fennovex.page.IPageService;
import com.tencent.fennovex.scheduler_impl.UrlInterceptor;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

import app.attrs2.ActivityUtils;
import app.page2.PageHost;
import app.webview.client.OuterWebViewClientHolder;
import app.webview.client.WebViewClientAdapter;
import logging.Logger3;
import page.BasePageFragment;
import page.state.ContainerLinkSource;
import router2.RouterCallback;
import router2.ServiceLocator;

public abstract class BasePage implements PageHost {
	/**
	 * Held weakly so the page does not keep the activity alive; in embedded mode go() skips the
	 * transaction once it is cleared.
	 */
	protected final WeakReference activityRef;
	protected final RouterCallback callback;
	protected IPageService.PageEventListener pageListener;
	public final String url;
	private Fragment fragment;
	private Bundle arguments;
	private final boolean standalone;
	private WeakReference ownerRef;

	public BasePage(FragmentActivity activity, String url, boolean standalone, RouterCallback callback) {
		this.url = url;
		// Runs before the activity and mode fields are set, so buildArguments can rely only on
		// url, hashCode() and getPageScheme().
		buildArguments(url);
		activityRef = new WeakReference(activity);
		this.standalone = standalone;
		this.callback = callback;
		// Embedded pages record the activity as their host; standalone pages leave ownerRef unset
		// until setHostRef is called.
		if (!standalone) {
			setHostRef(activityRef);
		}
	}


	@Override
	public Fragment getFragment() {
		return fragment;
	}

	protected abstract Fragment createFragment(Bundle bundle);

	@Override
	public PageHost go() {
		if (standalone) {
			openPlugin(ActivityUtils.getCurrentActivity((Context) activityRef.get()), arguments);
		} else {
			FragmentActivity activity = (FragmentActivity) activityRef.get();
			if (activity != null) {
				FragmentManager manager = activity.getSupportFragmentManager();
				FragmentTransaction tx = manager.beginTransaction();
				// The target defaults to the activity's root content view; a ContainerLinkSource
				// that reports a positive container id overrides it.
				int id = android.R.id.content;
				if (activity instanceof ContainerLinkSource) {
					ContainerLinkSource source = (ContainerLinkSource) activity;
					if (source.getContainerViewId() > 0) {
						id = source.getContainerViewId();
					}
				}

				tx.add(id, fragment);
				tx.commit();
			}
		}
		return this;
	}


	@Override
	public PageHost create() {
		onPrepare(arguments);
		if (!standalone) {
			// Standalone pages get no fragment, so fragment stays null and the onPageInit call
			// below is skipped.
			fragment = createFragment(arguments);
		}
		if (fragment instanceof BasePageFragment) {
			((BasePageFragment) fragment).onPageInit(this);
		}
		return this;
	}

	@Override
	public void setPageListener(IPageService.PageEventListener listener) {
		pageListener = listener;
	}


	@Override
	public void setHostRef(WeakReference ref) {
		ownerRef = ref;
	}

	protected void attachWebViewClient(PageHost host, Object view) {
		if (view instanceof OuterWebViewClientHolder) {
			((OuterWebViewClientHolder) view).setOutterCustomWebViewClient(new WebViewClientAdapter() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url, String charset) {
					// The interceptor decides first. A true result, or an enabled pipeline, ends
					// the method here, so the safety check runs only when neither applies.
					boolean intercepted = UrlInterceptor.interceptOrRoute(view, view.getContext(), url, charset, null);
					if (intercepted || UrlInterceptor.isPipelineEnabled()) {
						return intercepted;
					}
					// Loading is overridden when the safety service returns false; both callbacks
					// ignore the outcome.
					return !((ISafeCenterService) ServiceLocator.getService(ISafeCenterService.class)).webPageLoadAuthor(url, charset, new InterceptorCallback() {
						@Override
						public void onContinue(Postcard postcard) {
						}

						@Override
						public void onInterrupt(Throwable throwable) {
						}
					});
				}
			});
		}
	}

	protected void onPrepare(Bundle bundle) {

	}

	protected void openPlugin(Activity activity, Bundle bundle) {
		((IContainerService) ServiceLocator.getService(IContainerService.class)).getPluginManager().launch(bundle);
	}

	protected void buildArguments(String url) {
		this.arguments = new Bundle();
		this.arguments.putInt("page_hash", hashCode());
		this.arguments.putString("page_scheme", getPageScheme());
		// While the fold screen is expanded, every URL outside the main-screen whitelist is marked
		// with gouwu=1.
		if (FoldScreenManager.getExpanded() && !FoldScreenConfig.isInMainScreenWhiteList(url)) {
			Logger3.log("url with gouwu:" + url);
			this.arguments.putString("gouwu", "1");
		}

		Uri uri = Uri.parse(url);
		Set<String> names = uri.getQueryParameterNames();
		Iterator iter = names.iterator();

		// Each query parameter is offered to ArgumentParser first, and only those it declines are
		// stored as strings under their own names. A repeated name appears once, with the first
		// value returned by getQueryParameter.
		while (iter.hasNext()) {
			String argName = (String) iter.next();
			String argValue = uri.getQueryParameter(argName);
			ArgumentParser parser = ArgumentParser.INSTANCE;
			if (!parser.parseBoolean(this.arguments, argName, argValue)) {
				this.arguments.putString(argName, argValue);
			}
		}

	}

	public String getPageScheme() {
		return url;
	}
}

/*
 * Loads the url argument into an ExternalWebView and keeps one PageContext per visited URL in a
 * concurrent map. createContentView sets the url, checks the page title, and installs a client
 * whose history hook routes every navigation through openUrl before loading starts. openUrl makes
 * that URL current and binds its context to the hosting BaseActivity. invokeCall serves refresh
 * and snapshot requests, and back presses walk web history before the activity is finished.
 */
package app.web;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import com.tencent.fennovex.page.InvokeAction;
import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebView;
import com.tencent.fennovex.webview.widget.cwebview.SnapshotTool;
import com.tencent.fennovex.widget.base.page.BaseActivity;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import kotlin.Unit;

import java.util.concurrent.ConcurrentHashMap;

import callback.ResultCallback;

import logging.Logger3;

import org.json.JSONObject;

import page.BasePageFragment;
import page.PageStyleHelper;
import page.WidgetHost;

import app.util5.ClickDebouncer;

public class ExternalWebFragment extends BasePageFragment {
    /**
     * Null until createContentView runs; invokeCall returns early while it is null.
     */
    private ExternalWebView webView;
    /**
     * Raw map from URL to PageContext; this class only adds entries, never removes them.
     */
    public ConcurrentHashMap pageContexts = new ConcurrentHashMap();
    /**
     * Current page URL: the url argument at first, then each non-empty URL openUrl accepts.
     */
    protected String url;

    /**
     * Runs only for a non-empty url; exceptions from the unchecked state chain or the String cast
     * are caught and logged, so view creation goes on.
     */
    private void checkExternalSite() {
        if (!TextUtils.isEmpty(this.url)) {
            try {
                PageContext pageContext = getOrCreatePageContext(this.url);
                if (pageContext != null && pageContext.getWidgetState() != null) {
                    String pageUrl = this.url;
                    String host = Uri.parse(pageUrl).getHost();
                    String title = (String) pageContext.getWidgetState().getWebPageState().getReferrer().getValue();
                    // A page still showing the default title gets an external-site warning title
                    if ("\u793a\u4f8b\u5e94\u7528".equals(title)) {
                        pageContext.getWidgetState().getWebPageState().getReferrer().setValue("\u5916\u90e8\u7f51\u7ad9\uff08\u8c28\u9632\u98ce\u9669\uff09");
                        Logger3.warn("[ExternalWeb] \u6807\u9898\u4e3a\u5168\u5c40\u9ed8\u8ba4\u503c\uff0c\u66ff\u6362\u4e3a\u5916\u90e8\u7f51\u7ad9\u8b66\u544a: \u5916\u90e8\u7f51\u7ad9\uff08\u8c28\u9632\u98ce\u9669\uff09");
                    } else {
                        Logger3.warn("[ExternalWeb] \u6807\u9898\u5df2\u81ea\u5b9a\u4e49\uff0c\u4fdd\u6301\u539f\u6709\u6807\u9898: " + title);
                    }
                    Logger3.info("[ExternalWeb] \u8bbf\u95ee\u5916\u90e8\u7f51\u7ad9 - host: " + host + ", url: " + pageUrl);
                }
            } catch (Exception e) {
                Logger3.info("[ExternalWeb] \u5e94\u7528\u5b89\u5168\u7b56\u7565\u5931\u8d25: " + e.getMessage());
            }
        }
    }

    /**
     * Returns null typed as Unit so it fits a Kotlin function-shaped callback; a null
     * resultCallback just drops the result.
     */
    private static Unit invokeCallback(ResultCallback resultCallback, String result) {
        if (resultCallback != null) {
            resultCallback.invoke(result);
        }
        return null;
    }

    @Override
    public synchronized PageContext getPageContext() {
        return getOrCreatePageContext(this.url);
    }

    /**
     * A newly created context gets onPageContextReady twice, once inside getOrCreatePageContext
     * and again here; binding happens only when the activity is a WidgetHost.
     */
    @Override
    protected void applyPageContext() {
        PageContext pageContext = getOrCreatePageContext(this.url);
        onPageContextReady(pageContext);
        if (getPageActivity() instanceof WidgetHost) {
            ((WidgetHost) getPageActivity()).bindPageContext(pageContext);
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // getArguments() must be non-null, and url must be set before checkExternalSite because
        // every PageContext lookup keys on it.
        this.url = getArguments().getString("url");
        checkExternalSite();
        ExternalWebView webView = new ExternalWebView(viewGroup.getContext());
        this.webView = webView;
        // The view fills its parent in both directions.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.webView.setUserWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The url parameter is overwritten: the current back/forward item's URL wins, with
                // getUrl() as the fallback when history has no current item.
                WebHistoryItem currentItem = ExternalWebFragment.this.webView.copyBackForwardList().getCurrentItem();
                if (currentItem != null) {
                    url = currentItem.getUrl();
                } else {
                    url = ExternalWebFragment.this.webView.getUrl();
                }
                ExternalWebFragment.this.openUrl(url);
            }
        });
        this.webView.loadUrl(this.url);
        return this.webView;
    }

    /**
     * The URL must be non-null because ConcurrentHashMap rejects null keys, so a missing url
     * argument makes this throw NullPointerException. On a miss the context is built with
     * PageStyleHelper and passed to onPageContextReady before it is cached.
     */
    protected PageContext getOrCreatePageContext(String pageUrl) {
        PageContext pageContext = (PageContext) this.pageContexts.get(pageUrl);
        if (pageContext == null) {
            pageContext = PageStyleHelper.createPageContext(pageUrl, getArguments(), this);
            onPageContextReady(pageContext);
            this.pageContexts.put(pageUrl, pageContext);
        }
        Logger3.debug("[Web WidgetStyle] PageContextStack: " + this.pageContexts);
        return pageContext;
    }

    /**
     * The context is fetched or created before url switches, then bound; a revisited URL reuses
     * its cached context.
     */
    protected final void openUrl(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl) && (getActivity() instanceof BaseActivity)) {
            PageContext pageContext = getOrCreatePageContext(pageUrl);
            this.url = pageUrl;
            ((BaseActivity) getActivity()).bindPageContext(pageContext);
        }
    }

    @Override
    public void invokeCall(InvokeAction invokeAction, String method, JSONObject args, ResultCallback resultCallback) {
        // Only SNAPSHOT reports through resultCallback; Refresh just reloads, other actions do
        // nothing, and a missing view skips the callback.
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }
        if (invokeAction == InvokeAction.Refresh) {
            webView.reload();
        } else if (invokeAction == InvokeAction.SNAPSHOT) {
            SnapshotTool.takeVisibleSnapshot(webView, result -> invokeCallback(resultCallback, (String) result));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered with this fragment as lifecycle owner, so the handler is active only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A press that ClickDebouncer.isRapidClick() flags closes the activity at once;
                // otherwise back walks web history and finishes only when none is left.
                if (ClickDebouncer.isRapidClick()) {
                    ExternalWebFragment.this.requireActivity().finish();
                } else if (ExternalWebFragment.this.webView.canGoBack()) {
                    ExternalWebFragment.this.webView.goBack();
                } else {
                    ExternalWebFragment.this.requireActivity().finish();
                }
            }
        });
    }
}

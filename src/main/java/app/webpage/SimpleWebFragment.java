/*
 * Shows a url in a plain PureWebView that is created fresh for each content view, with no pooling
 * or float-window handling. configWidgetHook turns pull-down refresh off and shows the menu icon.
 * A click on that icon either opens the PDF behind the viewer page or hands the url to an outside
 * activity. Back presses step through web history until none is left, then finish the activity. An
 * optional OverrideListener, set through setOuterClient, decides overrides of system urls.
 */
package app.webpage;

import app.display.ClickGuard;
import app.display.UrlUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.webview.widget.pwebview.PureWebView;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;

import app.webclient.BaseWebViewClient;
import app.webclient.CustomWebViewClientHost;

import app.widget.page.WidgetPageFragment;

import org.json.JSONObject;

public class SimpleWebFragment extends WidgetPageFragment {
    private PureWebView webView;

    @Override
    public void configWidgetHook(PageModel pageModel) {
        super.configWidgetHook(pageModel);
        // Pull-down refresh is kept off and the menu icon shown, whatever the shared hook set.
        pageModel.style.getValue().enablePullDownRefresh = false;
        pageModel.navState.menuIconVisible.setValue(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A fast repeated back click finishes the activity without stepping back.
                if (!ClickGuard.isFastClick()) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        requireActivity().finish();
                    }
                } else {
                    requireActivity().finish();
                }
            }
        });
    }



    @Override
    public void onMenuIconClick() {
        Bundle args = getArguments();
        String url = args.getString("url");
        Uri uri = Uri.parse(url);
        // PDF viewer pages hand the PDF file itself over, other pages open externally
        if (url.startsWith("https://www.wealthapp.example/pdfforapp/web/viewer.html")) {
            // Uri decodes the file query value before it is passed on; the value is null when the
            // url has no file parameter.
            String file = uri.getQueryParameter("file");
            UrlUtils.openPdf(getContext(), file);
        } else {
            // Any other url goes to whichever activity handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void invokeBridgeCall(String method, JSONObject params) {
    }
    private CustomWebViewClientHost.OverrideListener outerClient;

    public PureWebView getWebView() {
        return webView;
    }

    @Override
    @Nullable
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        String url = args.getString("url");

        webView = new PureWebView(container.getContext());
        webView.addOverrideListener(new BaseWebViewClient(){
            @Override
            public boolean shouldOverrideSystemUrl(WebView view, String url) {
                // With an outer listener set, it decides from the target url and the page's
                // current url; otherwise the base client's rule applies.
                return (outerClient != null) ? outerClient.shouldOverride(url, view.getUrl()) : super.shouldOverrideSystemUrl(view, url);
            }
        });
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loads on every content view creation, because the view is always new.
        webView.loadUrl(url);
        return webView;
    }
    public void setOuterClient(CustomWebViewClientHost.OverrideListener listener){
        this.outerClient = listener;
    }
}

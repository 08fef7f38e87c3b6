package com.tencent.msepay.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.msepay.sdk.R;
import com.tencent.msepay.sdk.api.LiteWebBridge;
import com.tencent.msepay.sdk.model.ApiResult;
import com.tencent.msepay.sdk.utils.ActivityLauncher;
import com.tencent.msepay.sdk.utils.LoggingWebViewClient;
import com.tencent.msepay.sdk.utils.Logger2;
import com.tencent.msepay.sdk.utils.WebChromeLogClient;

public class LiteWebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG2 = LiteWebViewActivity.class.getSimpleName();

    private WebView webView;
    private String url;
    private TextView titleView;
    private ImageButton backButton;
    /**
     * Set from the "isFinish" extra, default true; decides whether a successful external launch
     * closes this activity.
     */
    private boolean finishOnBack = true;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.Ids.msepay_lite_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msepay_lite_webview);
        url = getIntent().getStringExtra("url");
        finishOnBack = getIntent().getBooleanExtra("isFinish", true);
        webView = findViewById(R.Ids.msepay_lite_webview);
        titleView = findViewById(R.Ids.msepay_lite_title);
        backButton = findViewById(R.Ids.msepay_lite_back);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);

        webView.addJavascriptInterface(new LiteWebBridge(this), "ReactNativeWebView");
        webView.setWebChromeClient(new WebChromeLogClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty or null titles are ignored, so the last non-empty title stays shown.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });

        LiteWebViewActivity activity = this;
        webView.setWebViewClient(new LoggingWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix already covers "https"; these URLs go to the superclass's
                // handling, while every other scheme is sent out as a VIEW intent below.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("jsbridge") || url.startsWith("intent://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    ApiResult result = ActivityLauncher.startActivity(activity, intent);
                    // The activity finishes only when the launch reports success; on failure the
                    // page stays open.
                    if (finishOnBack && result.getStatus() == ApiResult.Status.success) {
                        activity.finish();
                    }

                    Logger2.info(TAG2, "shouldOverrideUrlLoading, url = " + url);
                } catch (Exception e) {
                    Logger2.logException(TAG2, e, "shouldOverrideUrlLoading exception, url = " + url);
                }
                // True tells the WebView not to load the URL itself, both after a launch and after
                // an exception.
                return true;
            }
        });

        Window window = getWindow();
        // Together these give a white status bar whose icons are drawn dark so they stay visible
        // on it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        backButton.setOnClickListener(this);

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent and emptied with about:blank before destroy();
            // webView is then set to null so onResume does nothing afterwards.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            // resumeTimers acts on every WebView in the process, not only this one.
            webView.resumeTimers();
            webView.onResume();
        }
    }
}

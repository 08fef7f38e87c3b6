/*
 * Payment page activity: it reads appId, url, callbackId, navigation styling and extraData from
 * the intent, registers appId with WeChat, and loads the page in a WebView that talks to native
 * code through a MicroPayBridge exposed as ReactNativeWebView. Page visibility is forwarded to the
 * page as pagevisibilitychange events on pause and resume. The flow ends in onPayComplete, which
 * hands order_no, pay_status and reason to the MSEPayCallback stored under callbackId and
 * finishes; back navigation reaches it with pay_status UNKNOWN. onDestroy releases the WebView,
 * the WeChat registration and the receiver, each only if it was set up.
 */
package com.tencent.msepay.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msepay.sdk.R;
import com.tencent.msepay.sdk.api.MicroPayBridge;
import com.tencent.msepay.sdk.openapi.MSEPayAPIImpl;
import com.tencent.msepay.sdk.openapi.MSEPayCallback;
import com.tencent.msepay.sdk.utils.ActivityLauncher;
import com.tencent.msepay.sdk.utils.LoggingWebViewClient;
import com.tencent.msepay.sdk.utils.Logger2;
import com.tencent.msepay.sdk.utils.WebChromeLogClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG4 = WebViewActivity.class.getSimpleName();

    private String appId;
    private String url;
    private WebView webView;
    private ImageButton backButton;
    /**
     * The constant's name is concatenated into the JavaScript, so renaming it changes the event
     * name the page receives.
     */
    private enum VisibilityEvent {
        pagevisibilitychange
    }

    private String callbackId;
    private IWXAPI wxApi;
    private BroadcastReceiver receiver;
    private String extraData;
    private FrameLayout navigationBar;
    private TextView titleView;

    private Bitmap navigationIcon;
    private String navigationBackground;
    private String navigationTitle;

    /**
     * Creates the API handle and registers appId, then keeps a receiver that registers appId again
     * whenever WeChat's refresh broadcast arrives; onDestroy unregisters both.
     */
    private void registerWx() {
        Logger2.debug(TAG4, "regToWx, appId = " + appId);

        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        // 将应用的appId注册到微信
        wxApi.registerApp(appId);

        // 动态监听微信启动广播进行注册到微信
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp(appId);
            }
        };

        // On Android 13 (TIRAMISU) and later the exported flag is passed explicitly so a broadcast
        // sent by another app can reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; the activity finishes through onPayComplete, so the caller gets an
        // UNKNOWN result when the user backs out.
        finishWithUnknownStatus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.Ids.back) {
            finishWithUnknownStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.msepay_webview);

        // Any exception during setup, including an IllegalArgumentException from Color.parseColor
        // on a malformed navigationBackground, is logged and skips the remaining steps, loadUrl
        // included.
        try {
            appId = getIntent().getStringExtra("appId");
            url = getIntent().getStringExtra("url");
            callbackId = getIntent().getStringExtra("callbackId");
            navigationIcon = getIntent().getParcelableExtra("navigationIcon");
            navigationBackground = getIntent().getStringExtra("navigationBackground");
            navigationTitle = getIntent().getStringExtra("navigationTitle");
            extraData = getIntent().getStringExtra("extraData");
            // checkArguments runs before registerWx; when it fails, wxApi, receiver and webView
            // stay null, which is why onDestroy checks each one.
            if (!checkArguments()) {
                return;
            }

            registerWx();

            webView = findViewById(R.Ids.webview);
            backButton = findViewById(R.Ids.back);
            navigationBar = findViewById(R.Ids.navigation_bar);
            titleView = findViewById(R.Ids.title);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setTextZoom(100);

            // The bridge receives wxApi, so registerWx has to have run before this line.
            webView.addJavascriptInterface(new MicroPayBridge(this, wxApi, extraData), "ReactNativeWebView");

            webView.setWebChromeClient(new WebChromeLogClient());

            webView.setWebViewClient(new LoggingWebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    // 清除页面自身的 pagevisibilitychange 处理函数
                    String js = "document.on" + VisibilityEvent.pagevisibilitychange + " = null;";
                    WebViewActivity.this.webView.evaluateJavascript(js, null);
                    super.onPageFinished(webView, url);
                }
            });

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            if (navigationIcon != null) {
                backButton.setImageBitmap(navigationIcon);
            }
            if (navigationBackground != null) {
                backButton.setBackgroundColor(Color.parseColor(navigationBackground));
                navigationBar.setBackgroundColor(Color.parseColor(navigationBackground));
            }
            if (navigationTitle != null) {
                titleView.setText(navigationTitle);
            }

            backButton.setOnClickListener(this);

            loadUrl();
        } catch (Exception e) {
            Logger2.logException(TAG4, e, "WebViewActivity onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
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

        if(wxApi != null){
            wxApi.unregisterApp();
        }
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // Dispatches a pagevisibilitychange event with hidden set to true on the page's
            // document; onResume sends the same event with hidden false.
            webView.evaluateJavascript("var event=new Event('" + VisibilityEvent.pagevisibilitychange + "');event.hidden=true;document.dispatchEvent(event);", null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();

            webView.evaluateJavascript("var event=new Event('" + VisibilityEvent.pagevisibilitychange + "');event.hidden=false;document.dispatchEvent(event);", null);
        }
    }

    private String readAsset(String path) {
        // Returns "" when the asset cannot be opened, and null when readStream fails partway.
        String data = "";

        try {
            InputStream is = getAssets().open(path);
            data = readStream(is);
            is.close();
        } catch (Exception e) {
            Logger2.logException(TAG4, e, "getHtmlData");
        }

        return data;
    }

    private boolean checkArguments() {
        // A missing appId or url launches the main activity through ActivityLauncher and finishes
        // this one; the false result ends onCreate early.
        if (appId == null || url == null) {
            //启动应用
            ActivityLauncher.startMainActivity(this);
            //关闭当前页面
            finish();
            return false;
        }
        return true;
    }

    public void loadUrl() {
        Logger2.info(TAG4, "loadUrl, url = " + url);

        // The literal url "debug" switches to the bundled mse-test.html asset and turns on WebView
        // content debugging, which applies to every WebView in the process.
        if (!url.equals("debug")) {
            webView.loadUrl(url);
        } else {
            WebView.setWebContentsDebuggingEnabled(true);
            String data = readAsset("mse-test.html");
            webView.loadData(data, "text/html; charset=UTF-8", null);
        }
    }

    private String readStream(InputStream is) {
        try {
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                builder.write(buffer, 0, len);
            }
            // Decoding once at the end, rather than per 1024-byte chunk, keeps multi-byte UTF-8
            // characters split across chunks intact.
            return builder.toString("UTF-8");
        } catch (IOException e) {
            Logger2.logException(TAG4, e, "readFromStream");
            return null;
        }
    }

    public void finishWithUnknownStatus() {
        try {
            // The JSON literal is constant and valid, so the catch exists only to satisfy the
            // checked JSONException.
            onPayComplete(new JSONObject("{\"pay_status\": \"UNKNOWN\"}"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void callJSMethod(String methodName, String args) {
        Logger2.info(TAG4, "callJSMethod, method = " + methodName + ", params = " + args);

        if (webView != null) {
            // evaluateJavascript must run on the UI thread, so the call is posted to the view.
            // args is inserted raw and must already be a JavaScript expression:
            // callJSMethod("onResult", "{'ok':1}") evaluates onResult({'ok':1}); behind the
            // javascript: prefix.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:" + methodName + "(" + args + ");", null);
                }
            });
        }
    }

    public void onPayComplete(JSONObject args) {
        Logger2.info(TAG4, "onPayComplete, data = " + args);

        // Missing keys in args become empty strings, e.g. {"pay_status":"UNKNOWN"} yields order_no
        // "", pay_status "UNKNOWN", reason ""; the result code is always RESULT_OK, so the outcome
        // lives in the map.
        MSEPayCallback callback = MSEPayAPIImpl.getCallback(callbackId);
        if (callback != null) {
            try {
                Map<String, Object> response = new HashMap<>();
                response.put("order_no", args.optString("order_no", ""));
                response.put("pay_status", args.optString("pay_status", ""));
                response.put("reason", args.optString("reason", ""));
                callback.onReceiveResult(Activity.RESULT_OK, response);
            } catch (Exception e) {
                Logger2.logException(TAG4, e, "onPayComplete");
            }
        } else {
            Logger2.error(TAG4, "onPayComplete callback is null");
        }

        // finish runs whether or not a callback was found and whether or not it threw.
        finish();
    }
}

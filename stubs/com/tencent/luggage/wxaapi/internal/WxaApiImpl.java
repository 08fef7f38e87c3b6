// Stand-in for the mini-program runtime (outside code, not rebuilt): no mini program runs here.
// It keeps the state the app reads (the dynamic package once installed from an existing file,
// the apps launched and not closed, whether the messenger's sign-in was granted) and answers
// each call at once: a launch succeeds only with the package installed. Sign-in is a request to
// the messenger (its stand-in keeps it in WXAPIFactory.SENT); the messenger's answer comes back
// as an intent through handleIntent (the app's messenger callback hands it on), and a granted
// answer makes the auth state OK and names the signed-in user (the answer's EXTRA_USER_ID).
// Its fuller API (DemoAPI.sdk(), read by the debug screen) keeps the debug settings, background-audio switch,
// prefetch requests, process limit and event listeners it is given; clearAuth signs out; a short link launches
// as the app it names; a closed app is told to the close listeners.
package com.tencent.luggage.wxaapi.internal;

import android.content.Context;
import android.content.Intent;

import com.tencent.luggage.wxaapi.InitDynamicPkgResult;
import com.tencent.luggage.wxaapi.LaunchWxaAppResult;
import com.tencent.luggage.wxaapi.PreloadWxaProcessEnvResult;
import com.tencent.luggage.wxaapi.TdiAuthErrCode;
import com.tencent.luggage.wxaapi.TdiAuthState;
import com.tencent.luggage.wxaapi.WxaApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.tencent.luggage.wxaapi.WxaAppCloseEventListener;
import com.tencent.luggage.wxaapi.WxaAppNavigateEventListener;

import app.wxa.ApiInvokeHandler;
import app.wxa.PreloadEnvCallback;
import app.wxa.TdiAuthErrorCallback;
import app.wxa.TdiAuthStateCallback;
import app.wxa.WxaAppLaunchCallback;
import app.wxa.WxaAppLaunchResultCallback;
import app.wxa.WxaDebugController;

public class WxaApiImpl implements WxaApi {
    public enum Holder {
        INSTANCE;

        private WxaApi instance;

        public WxaApi getInstance() {
            return instance;
        }
    }

    private final Context context;
    private final String appId;
    private final Set<String> running = new LinkedHashSet<>();
    private boolean dynamicPkgLoaded;
    private long launchCount;
    private TdiAuthStateCallback listener;
    private ApiInvokeHandler apiInvokeHandler;
    private boolean authorized;
    private String userId = "";
    private SendAuth.Req pendingAuth;
    private IWXAPIEventHandler pendingAuthHandler;
    private TdiAuthErrorCallback pendingAuthError;

    public WxaApiImpl(Context context, String appId, int mode, boolean multiProcess) {
        this.context = context;
        this.appId = appId;
        Holder.INSTANCE.instance = this;
    }

    @Override
    public void setListener(TdiAuthStateCallback listener) {
        this.listener = listener;
    }

    /** A loaded runtime answers OK once the messenger granted the sign-in, NoAuth before. */
    @Override
    public void checkAuthState(TdiAuthStateCallback callback) {
        if (callback != null) {
            callback.onTdiAuthStateChanged(!dynamicPkgLoaded ? TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded
                    : authorized ? TdiAuthState.WechatTdi_Auth_State_OK : TdiAuthState.WechatTdi_Auth_State_NoAuth, "");
        }
    }

    /** The user the messenger's granted sign-in named, empty before one. */
    @Override
    public String getUserId() {
        return userId;
    }

    /** Sends the sign-in request to the messenger; the answer arrives through handleIntent. */
    @Override
    public void sendAuthRequest(SendAuth.Req request, IWXAPIEventHandler eventHandler, TdiAuthErrorCallback errorCallback) {
        pendingAuth = request;
        pendingAuthHandler = eventHandler;
        pendingAuthError = errorCallback;
        WXAPIFactory.createWXAPI(context, appId).sendReq(request);
    }

    /** The messenger's answer to the pending sign-in (command and error code as its stand-in's extras). */
    @Override
    public boolean handleIntent(Context context, Intent intent) {
        if (pendingAuth == null || intent == null
                || intent.getIntExtra(WXAPIFactory.EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_SENDAUTH) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.errStr = intent.getStringExtra(WXAPIFactory.EXTRA_ERR_STR);
        resp.code = intent.getStringExtra(WXAPIFactory.EXTRA_AUTH_CODE);
        resp.state = pendingAuth.state;
        resp.transaction = pendingAuth.transaction;
        IWXAPIEventHandler handler = pendingAuthHandler;
        TdiAuthErrorCallback errorCallback = pendingAuthError;
        pendingAuth = null;
        pendingAuthHandler = null;
        pendingAuthError = null;
        authorized = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (authorized) {
            String user = intent.getStringExtra(WXAPIFactory.EXTRA_USER_ID);
            userId = user != null ? user : "";
        }
        if (handler != null) {
            handler.onResp(resp);
        }
        if (errorCallback != null) {
            errorCallback.onTdiAuthError(authorized ? TdiAuthErrCode.WechatTdi_Auth_Err_OK : TdiAuthErrCode.WechatTdi_Auth_Err_Denied, appId);
        }
        return true;
    }

    @Override
    public String getSdkVersion() {
        return "stand-in";
    }

    @Override
    public void closeWxaApp(String appId, boolean shouldRemoveTempDir) {
        if (running.remove(appId)) {
            for (WxaAppCloseEventListener l : new ArrayList<>(closeListeners)) {
                l.onWxaAppClose(System.currentTimeMillis(), appId);
            }
        }
    }

    private long launch(String appId, WxaAppLaunchResultCallback resultCallback, WxaAppLaunchCallback callback) {
        long id = ++launchCount;
        LaunchWxaAppResult result = dynamicPkgLoaded && appId != null ? LaunchWxaAppResult.OK : LaunchWxaAppResult.Fail;
        if (result == LaunchWxaAppResult.OK) {
            running.add(appId);
        }
        if (resultCallback != null) {
            resultCallback.onWxaAppLaunchResult(String.valueOf(id), result.ordinal(), 0, result);
        }
        if (callback != null) {
            callback.onWxaAppLaunched(String.valueOf(id), result.ordinal(), 0, result);
        }
        return id;
    }

    @Override
    public long launchWxaApp(Context context, String appId, int version, String pathAndQuery, Map<String, Object> extraArgs, WxaAppLaunchResultCallback callback) {
        return launch(appId, callback, null);
    }

    @Override
    public long launchWxaApp(Context context, String appId, int version, String pathAndQuery, WxaAppLaunchResultCallback callback) {
        return launch(appId, callback, null);
    }

    @Override
    public long launchWxaApp(Context context, String appId, int version, String pathAndQuery, WxaAppLaunchCallback callback) {
        return launch(appId, null, callback);
    }

    @Override
    public long launchWxaApp(Context context, String appId, Map<String, Object> extraArgs, WxaAppLaunchResultCallback callback) {
        return launch(appId, callback, null);
    }

    /** A launch by scanning a code: there is no camera scan here, so no app is named. */
    @Override
    public long launchWxaApp(Context context, WxaAppLaunchResultCallback callback) {
        return launch(null, callback, null);
    }

    /** The apps launched and not closed, for a reader. */
    public Set<String> runningApps() {
        return Collections.unmodifiableSet(running);
    }

    @Override
    public boolean isWxaAppSupported() {
        return true;
    }

    /** The runtime's debug controls exist only in its own debug builds. */
    @Override
    public WxaDebugController getCustomActionSheet() {
        return null;
    }

    @Override
    public boolean isDynamicPkgLoaded() {
        return dynamicPkgLoaded;
    }

    @Override
    public InitDynamicPkgResult initDynamicPkg(String pkgPath) {
        if (pkgPath == null || !new File(pkgPath).exists()) {
            return InitDynamicPkgResult.FailDynamicPkgPathNotExist;
        }
        dynamicPkgLoaded = true;
        return InitDynamicPkgResult.OK;
    }

    @Override
    public void setCallback(ApiInvokeHandler apiInvokeHandler) {
        this.apiInvokeHandler = apiInvokeHandler;
    }

    @Override
    public void notifyResult(int stateCode, PreloadEnvCallback callback) {
        if (callback != null) {
            callback.onPreloadEnvResult(stateCode == 0 ? PreloadWxaProcessEnvResult.OK : PreloadWxaProcessEnvResult.Fail);
        }
    }

    // The fuller API of the runtime (DemoAPI.sdk()).
    private final Set<WxaAppCloseEventListener> closeListeners = new LinkedHashSet<>();
    private final Set<WxaAppNavigateEventListener> navigateListeners = new LinkedHashSet<>();
    private final DebugApi debugApi = new DebugApi();
    private final BackgroundAudioApi backgroundAudioApi = new BackgroundAudioApi();
    private final PrefetchApi prefetchApi = new PrefetchApi();
    private int wxaProcessMaxCount;

    public String getSDKVersion() {
        return getSdkVersion();
    }

    public String getTdiUserId() {
        return userId;
    }

    public void addWxaAppCloseEventListener(WxaAppCloseEventListener l) {
        closeListeners.add(l);
    }

    public void removeWxaAppCloseEventListener(WxaAppCloseEventListener l) {
        closeListeners.remove(l);
    }

    public void addWxaAppNavigateEventListener(WxaAppNavigateEventListener l) {
        navigateListeners.add(l);
    }

    public void removeWxaAppNavigateEventListener(WxaAppNavigateEventListener l) {
        navigateListeners.remove(l);
    }

    /** Whether the installed messenger can host the runtime's sign-in (it asks the messenger). */
    public boolean checkIfWechatSupportWxaApi() {
        return WXAPIFactory.createWXAPI(context, appId).isWXAppInstalled();
    }

    /** Sign-in with the runtime's own request. */
    public void sendAuth(TdiAuthErrorCallback listener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        sendAuthRequest(req, null, listener);
    }

    /** Sign-in with the app's request; the messenger's answer goes to the handler, then the listener. */
    public void sendCombineAuth(SendAuth.Req req, IWXAPIEventHandler handler, TdiAuthErrorCallback listener) {
        sendAuthRequest(req, handler, listener);
    }

    public void clearAuth() {
        authorized = false;
        userId = "";
    }

    public interface ShortLinkLaunchCallback {
        void onLaunchResult(String link, ShortLinkResult result, LaunchWxaAppResult launchPhaseResult);
    }

    public static final class ShortLinkResult {
        public final int code;

        ShortLinkResult(int code) {
            this.code = code;
        }
    }

    /** The link stands for the app it names; an empty link names none. */
    public long launchWxaByShortLink(Context context, String link, boolean confirmFirst, ShortLinkLaunchCallback callback) {
        return launch(link == null || link.trim().isEmpty() ? null : link, (id, code, cost, result) -> {
            if (callback != null) {
                callback.onLaunchResult(link, new ShortLinkResult(code), result);
            }
        }, null);
    }

    public long launchByQRRawData(Context context, String rawData, Map<String, Object> extraArgs, WxaAppLaunchResultCallback callback) {
        return launchWxaApp(context, rawData, extraArgs, callback);
    }

    public long launchByQRScanCode(Context context, WxaAppLaunchResultCallback callback) {
        return launchWxaApp(context, callback);
    }

    public void setWxaProcessMaxCount(int count) {
        wxaProcessMaxCount = count;
    }

    /** The process limit set, for a reader. */
    public int getWxaProcessMaxCount() {
        return wxaProcessMaxCount;
    }

    public DebugApi getDebugApi() {
        return debugApi;
    }

    public BackgroundAudioApi getWxaBackgroundAudioApi() {
        return backgroundAudioApi;
    }

    public PrefetchApi getPrefetchApi() {
        return prefetchApi;
    }

    /** The debug server address and whether launches use it; web-core debug actions are kept (no web core here). */
    public static final class DebugApi {
        private String debugIP = "";
        private boolean isDebugIP;
        public final List<Integer> xwebActions = new ArrayList<>();

        public String getDebugIP() {
            return debugIP;
        }

        public void setDebugIP(String ip) {
            debugIP = ip;
        }

        public boolean getIsDebugIP() {
            return isDebugIP;
        }

        public void setIsDebugIP(boolean value) {
            isDebugIP = value;
        }

        public void debugXWeb(Context context, int action) {
            xwebActions.add(action);
        }
    }

    public static final class BackgroundAudioApi {
        private boolean enabled;

        public boolean isBackgroundAudioEnabled() {
            return enabled;
        }

        public void setBackgroundAudioEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Prefetch requests (app id and path), kept in order. */
    public static final class PrefetchApi {
        public final List<String[]> requests = new ArrayList<>();

        public void prefetchForAppIdAndPath(String appId, String path) {
            requests.add(new String[]{appId, path});
        }
    }
}

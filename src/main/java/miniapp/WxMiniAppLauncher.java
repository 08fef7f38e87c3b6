package miniapp;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.page2.PageHost;

import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.page.IPageService;
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService;
import app.wechat.WxLauncher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import com.tencent.fortuneplat.wxbase.callback.IWXCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import router2.RouterCallback;
import router2.ServiceLocator;

/**
 * Acts as a page host that shows no page of its own: it reads launch parameters from a URL and
 * opens a mini program, either in the WeChat app via WxLauncher when userName is set or via
 * IWXMiniProgramService using appId.
 */
public class WxMiniAppLauncher implements PageHost {
    /**
     * Held weakly so a waiting launcher does not keep the activity alive; go() does nothing once
     * it has been collected.
     */
    private final WeakReference activityRef;
    private final String appId;
    private final String userName;
    private final int versionType;
    private final String pagePath;
    private final String extraData;
    private final String loadingTitle;
    private final String loadingTip;
    private final String loadingBtnTxt;
    private final String scene;

    private final String url;

    public WxMiniAppLauncher(String inputPageUrl, FragmentActivity activity, boolean fullScreen, RouterCallback viewCallback) {
        url = inputPageUrl;
        activityRef = new WeakReference<>(activity);
        Uri uri = Uri.parse(inputPageUrl);

        appId = uri.getQueryParameter("appId");
        userName = uri.getQueryParameter("userName");
        // A missing or non-numeric versionType leaves 0: parseInt throws on null or on text like
        // abc, and the catch swallows it.
        int vt = 0;
        try {
            vt = Integer.parseInt(uri.getQueryParameter("versionType"));
        } catch (Exception e) {
        }
        versionType = vt;
        // Missing pagePath, scene and loading texts become empty strings, while appId, userName
        // and extraData stay null when absent.
        pagePath = uri.getQueryParameter("pagePath") != null ? uri.getQueryParameter("pagePath") : "";
        extraData = uri.getQueryParameter("extraData");

        scene = uri.getQueryParameter("scene") != null ? uri.getQueryParameter("scene") : "";
        String loadingTitleTmp = uri.getQueryParameter("loadingTitle");
        loadingTitle = null != loadingTitleTmp ? loadingTitleTmp : "";
        String loadingTipTmp = uri.getQueryParameter("loadingTip");
        loadingTip = null != loadingTipTmp ? loadingTipTmp : "";
        String loadingBtnTxtTmp = uri.getQueryParameter("loadingBtnTxt");
        loadingBtnTxt = null != loadingBtnTxtTmp ? loadingBtnTxtTmp : "";
    }

    @Override
    public PageHost go() {
        FragmentActivity act = (FragmentActivity) activityRef.get();
        // A non-empty userName picks the WeChat-app path; without one the appId path runs, and
        // with no live activity neither does.
        if (act != null && userName != null && !userName.isEmpty()) {
            IWXCallback callback = new IWXCallback() {
                @Override
                public void onReq(BaseReq req) {

                }

                @Override
                public void onResp(BaseResp resp) {
                    // Only logs the response; the launch result is not passed back to the caller
                    // of go().
                    Logger3.info("launch miniApp in wx: " + resp);
                }
            };
            new WxLauncher().launchMiniProgram(act, userName, pagePath, extraData, callback);
        } else if (act != null) {
            String ignoreStr = ((IConfigService) ServiceLocator.get(IConfigService.class))
                    .getString("ignoreMiniProgramApis", "{\"android.telephony.TelephonyManager\": [\"listen\"]}");
            ((IWXMiniProgramService) ServiceLocator.get(IWXMiniProgramService.class)).makeSureInit(act.getApplication());
            // Missing or empty extraData becomes an empty map instead of being parsed; otherwise
            // it is read as a JSON object into a map.
            Map<String, Object> extraDataMap =
                    (extraData == null || extraData.isEmpty()) ? new HashMap<>()
                            : JsonUtils.INSTANCE.parseMap(extraData);
            ((IWXMiniProgramService) ServiceLocator.get(IWXMiniProgramService.class))
                    .launchWxaApp(appId, versionType, pagePath, extraDataMap, scene);
        }
        // Returns this on every path, so a skipped launch looks the same to the caller as a
        // started one.
        return this;
    }

    @Override
    public PageHost create() {
        return this;
    }

    @Override
    public Fragment getFragment() {
        // No fragment is ever provided, so callers must handle null.
        return null;
    }

    /**
     * Listener and host reference are ignored; this host emits no page events.
     */
    @Override
    public void setPageListener(IPageService.PageEventListener listener) {

    }

    @Override
    public void setHostRef(WeakReference hostRef) {

    }
}

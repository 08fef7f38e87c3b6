package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;
import com.cybelio.kmm.kjson.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import nz.ResultCallback;

import o3.Logger3;

import app.util5.StackTraces;

import ym.BaseBridge;

// Dispatches bridge calls by method name to their native handlers.
@Keep
public class JalderelJSApi extends BaseBridge {
    /**
     * Every handler defined here forwards its work to this instance, so it must be set before call
     * is used.
     */
    private final JSApi jsApi;

    /**
     * Entry point for every bridge call. Handlers given the callback answer through it; the three
     * handlers defined in this class always return null. Handlers called without a callback
     * (showToast, setGlobalData, getGlobalData, getSystemInfoSync, setStorageSync, getStorageSync,
     * removeStorageSync, isTouchIdEnable, configurePullDownRefresh) can answer only with their
     * return value.
     */
    @Override
    public Object call(String method, String params, ResultCallback callback) {
        Map<String, Object> mapParams;
        // Null or empty params become an empty map, so every handler receives a non-null map. Any
        // other string must be JSON that parseMap turns into a map.
        if (params == null || params.isEmpty()) {
            mapParams = new HashMap<String, Object>();
        } else {
            mapParams = JsonUtils.INSTANCE.parseMap(params);
        }

        Object result = null;
        // method must not be null, because switching on a null String throws NullPointerException
        // before any case is tried. Names match exactly and case-sensitively, so "ShowToast"
        // matches nothing.
        switch (method) {
            case "queryInstalledApp":
                result = queryInstalledApp(mapParams, callback);
                break;
            case "openMiniApp":
                result = openMiniApp(mapParams, callback);
                break;
            case "showToast":
                result = showToast(mapParams);
                break;
            case "showToastAsync":
                result = showToastAsync(mapParams, callback);
                break;
            case "redirectTo":
                result = redirectTo(mapParams, callback);
                break;
            case "getUserInfo":
                result = getUserInfo(mapParams, callback);
                break;
            case "getStorages":
                result = getStorages(mapParams, callback);
                break;
            case "setStorage":
                result = setStorage(mapParams, callback);
                break;
            case "getStorage":
                result = getStorage(mapParams, callback);
                break;
            case "removeStorage":
                result = removeStorage(mapParams, callback);
                break;
            case "setGlobalData":
                result = setGlobalData(mapParams);
                break;
            case "setGlobalDataAsync":
                result = setGlobalDataAsync(mapParams, callback);
                break;
            case "getGlobalData":
                result = getGlobalData(mapParams);
                break;
            case "getGlobalDatas":
                result = getGlobalDatas(mapParams, callback);
                break;
            case "getGlobalDataAsync":
                result = getGlobalDataAsync(mapParams, callback);
                break;
            case "setKeepScreenOn":
                result = setKeepScreenOn(mapParams, callback);
                break;
            case "createVideoPlayer":
                result = createVideoPlayer(mapParams, callback);
                break;
            case "getSystemInfo":
                result = getSystemInfo(mapParams, callback);
                break;
            case "getSystemInfoSync":
                result = getSystemInfoSync(mapParams);
                break;
            case "openUrl":
                result = openUrl(mapParams, callback);
                break;
            case "login":
                result = login(mapParams, callback);
                break;
            case "logout":
                result = logout(mapParams, callback);
                break;
            case "getLocation":
                result = getLocation(mapParams, callback);
                break;
            case "chooseFile":
                result = chooseFile(mapParams, callback);
                break;
            case "startRecorder":
                result = startRecorder(mapParams, callback);
                break;
            case "pauseRecorder":
                result = pauseRecorder(mapParams, callback);
                break;
            case "resumeRecorder":
                result = resumeRecorder(mapParams, callback);
                break;
            case "stopRecorder":
                result = stopRecorder(mapParams, callback);
                break;
            case "handlePlayerContext":
                result = handlePlayerContext(mapParams, callback);
                break;
            case "onEvent":
                result = onEvent(mapParams, callback);
                break;
            case "jumpSystemSetting":
                result = jumpSystemSetting(mapParams, callback);
                break;
            case "getSystemPermissionStatus":
                result = getSystemPermissionStatus(mapParams, callback);
                break;
            case "releaseVideoPlayer":
                result = releaseVideoPlayer(mapParams, callback);
                break;
            case "setNavigationBarRightItems":
                result = setNavigationBarRightItems(mapParams, callback);
                break;
            case "setBackgroundAudioProperty":
                result = setBackgroundAudioProperty(mapParams, callback);
                break;
            case "playBackgroundAudio":
                result = playBackgroundAudio(mapParams, callback);
                break;
            case "pauseBackgroundAudio":
                result = pauseBackgroundAudio(mapParams, callback);
                break;
            case "resumeBackgroundAudio":
                result = resumeBackgroundAudio(mapParams, callback);
                break;
            case "seekBackgroundAudio":
                result = seekBackgroundAudio(mapParams, callback);
                break;
            case "stopBackgroundAudio":
                result = stopBackgroundAudio(mapParams, callback);
                break;
            case "getBiometryPaymentTypes":
                result = getBiometryPaymentTypes(mapParams, callback);
                break;
            case "setBiometryPaymentEnable":
                result = setBiometryPaymentEnable(mapParams, callback);
                break;
            case "setGesturePassword":
                result = setGesturePassword(mapParams, callback);
                break;
            case "resetGesturePassword":
                result = resetGesturePassword(mapParams, callback);
                break;
            case "isGesturePasswordDidSet":
                result = isGesturePasswordDidSet(mapParams, callback);
                break;
            case "showPushGuideView":
                result = showPushGuideView(mapParams, callback);
                break;
            case "addPhoneCalendar":
                result = addPhoneCalendar(mapParams, callback);
                break;
            case "saveImageToPhotosAlbum":
                result = saveImageToPhotosAlbum(mapParams, callback);
                break;
            case "setStorageSync":
                result = setStorageSync(mapParams);
                break;
            case "getStorageSync":
                result = getStorageSync(mapParams);
                break;
            case "removeStorageSync":
                result = removeStorageSync(mapParams);
                break;
            case "prefetch":
                result = prefetch(mapParams, callback);
                break;
            case "navigateTo":
                result = navigateTo(mapParams, callback);
                break;
            case "navigateBack":
                result = navigateBack(mapParams, callback);
                break;
            case "reLaunch":
                result = reLaunch(mapParams, callback);
                break;
            case "preload":
                result = preload(mapParams, callback);
                break;
            case "removePreloadPage":
                result = removePreloadPage(mapParams, callback);
                break;
            // From here on each case returns directly instead of assigning result and breaking.
            // Both forms pass the handler's return value back unchanged, so either form works for
            // a new name.
            case "closeWindow":
                return closeWindow(mapParams, callback);
            case "setEnablePullDownRefresh":
                return setEnablePullDownRefresh(mapParams, callback);
            case "startPullDownRefresh":
                return startPullDownRefresh(mapParams, callback);
            case "stopPullDownRefresh":
                return stopPullDownRefresh(mapParams, callback);
            case "setEnableRefresh":
                return setEnableRefresh(mapParams, callback);
            case "hideAudioPanel":
                return hideAudioPanel(mapParams, callback);
            case "enablePageBackHook":
                return enablePageBackHook(mapParams, callback);
            case "halfScreenLogin":
                return halfScreenLogin(mapParams, callback);
            case "requestLoginAuthCode":
                return requestLoginAuthCode(mapParams, callback);
            case "updatePlaybackRate":
                return updatePlaybackRate(mapParams, callback);
            case "checkUpdate":
                return checkUpdate(mapParams, callback);
            case "updateApp":
                return updateApp(mapParams, callback);
            case "setTouchIdEnable":
                return setTouchIdEnable(mapParams, callback);
            case "isTouchIdEnable":
                return isTouchIdEnable(mapParams);
            case "isTouchIdEnableAsync":
                return isTouchIdEnableAsync(mapParams, callback);
            case "getTalbelorString":
                return getTalbelorString(mapParams, callback);
            case "jumpWeChatAPP":
                return jumpWeChatAPP(mapParams, callback);
            case "getPageConfiguration":
                return getPageConfiguration(mapParams, callback);
            case "updatePageConfiguration":
                return updatePageConfiguration(mapParams, callback);
            case "getAppBaseInfo":
                return getAppBaseInfo(mapParams, callback);
            case "getCookieInfo":
                return getCookieInfo(mapParams, callback);
            case "mtaReport":
                return mtaReport(mapParams, callback);
            case "getThemeMode":
                return getThemeMode(mapParams, callback);
            case "setThemeMode":
                return setThemeMode(mapParams, callback);
            case "requestAppWidget":
                return requestAppWidget(mapParams, callback);
            case "onMenuShareAppMessage":
                return onMenuShareAppMessage(mapParams, callback);
            case "onMenuShareTimeline":
                return onMenuShareTimeline(mapParams, callback);
            case "onMenuShareFeedback":
                return onMenuShareFeedback(mapParams, callback);
            case "onMenuShareCopyLink":
                return onMenuShareCopyLink(mapParams, callback);
            case "onMenuShareAddShortcut":
                return onMenuShareAddShortcut(mapParams, callback);
            case "onMenuShareRefresh":
                return onMenuShareRefresh(mapParams, callback);
            case "onMenuShareSystemShare":
                return onMenuShareSystemShare(mapParams, callback);
            case "onMenuShareSavePicture":
                return onMenuShareSavePicture(mapParams, callback);
            case "onMenuShareGeneratePicture":
                return onMenuShareGeneratePicture(mapParams, callback);
            case "onMenuShareWxGroup":
                return onMenuShareWxGroup(mapParams, callback);
            case "onMenuShareWeiBo":
                return onMenuShareWeiBo(mapParams, callback);
            case "onMenuShareQQ":
                return onMenuShareQQ(mapParams, callback);
            case "onMenuShareQZone":
                return onMenuShareQZone(mapParams, callback);
            case "onMenuShareDeepseek":
                return onMenuShareDeepseek(mapParams, callback);
            case "onMenuShareXiaoHongShu":
                return onMenuShareXiaoHongShu(mapParams, callback);
            case "onMenuShareCustomAction":
                return onMenuShareCustomAction(mapParams, callback);
            case "onMenuShareAdSlot":
                return onMenuShareAdSlot(mapParams, callback);
            case "onMenuShareDouYin":
                return onMenuShareDouYin(mapParams, callback);
            case "onMenuShareDiscussion":
                return onMenuShareDiscussion(mapParams, callback);
            case "showPopupWindow":
                return showPopupWindow(mapParams, callback);
            case "showBottomAlert":
                return showBottomAlert(mapParams, callback);
            case "showSharePanel":
                return showSharePanel(mapParams, callback);
            case "showPicturePanel":
                return showPicturePanel(mapParams, callback);
            case "showGuideView":
                return showGuideView(mapParams, callback);
            case "showCustomCamera":
                return showCustomCamera(mapParams, callback);
            case "chooseImage":
                return chooseImage(mapParams, callback);
            case "previewImage":
                return previewImage(mapParams, callback);
            case "chooseWXPay":
                return chooseWXPay(mapParams, callback);
            case "directShare":
                return directShare(mapParams, callback);
            case "shareWebLink":
                return shareWebLink(mapParams, callback);
            case "sharePictrue":
                return sharePictrue(mapParams, callback);
            case "startHuiYanFaceVerify":
                return startHuiYanFaceVerify(mapParams, callback);
            case "setFontScale":
                return setFontScale(mapParams, callback);
            case "initBusinessPaymentProcess":
                return initBusinessPaymentProcess(mapParams, callback);
            case "openMiniAppInWeChat":
                return openMiniAppInWeChat(mapParams, callback);
            case "getSnapshotData":
                return getSnapshotData(mapParams, callback);
            case "requestJointPayment":
                return requestJointPayment(mapParams, callback);
            case "configureTabBarItem":
                return configureTabBarItem(mapParams, callback);
            case "getThemeColor":
                return getThemeColor(mapParams, callback);
            case "generateTaldaVexData":
                return generateTaldaVexData(mapParams, callback);
            case "getLocalImgData":
                return getLocalImgData(mapParams, callback);
            case "playBusinessAudio":
                return playBusinessAudio(mapParams, callback);
            case "makePhoneCall":
                return makePhoneCall(mapParams, callback);
            case "getCacheSize":
                return getCacheSize(mapParams, callback);
            case "clearCache":
                return clearCache(mapParams, callback);
            case "changeSafePassword":
                return changeSafePassword(mapParams, callback);
            case "initSecurityProcess":
                return initSecurityProcess(mapParams, callback);
            case "getSecurityStatus":
                return getSecurityStatus(mapParams, callback);
            case "getSafePassword":
                return getSafePassword(mapParams, callback);
            case "getSafeKeySet":
                return getSafeKeySet(mapParams, callback);
            case "startVoiceRecognition":
                return startVoiceRecognition(mapParams, callback);
            case "stopVoiceRecognition":
                return stopVoiceRecognition(mapParams, callback);
            case "getCurrentPages":
                return getCurrentPages(mapParams, callback);
            case "openWxCustomerService":
                return openWxCustomerService(mapParams, callback);
            case "requestSystemPermission":
                return requestSystemPermission(mapParams, callback);
            case "getBiometryTypes":
                return getBiometryTypes(mapParams, callback);
            case "configureNaviBarRightItems":
                return configureNaviBarRightItems(mapParams, callback);
            case "configurePullDownRefresh":
                return configurePullDownRefresh(mapParams);
            case "configurePullDownRefreshAsync":
                return configurePullDownRefreshAsync(mapParams, callback);
            case "href":
                return href(mapParams, callback);
            case "canOpenUrl":
                return canOpenUrl(mapParams, callback);
            case "aegisReport":
                return aegisReport(mapParams, callback);
            case "upgradeSecurityLevel":
                return upgradeSecurityLevel(mapParams, callback);
            case "vibrateShort":
                return vibrateShort(mapParams, callback);
            case "widgetSupportList":
                return widgetSupportList(mapParams, callback);
            case "checkAppVersion":
                return checkAppVersion(mapParams, callback);
        }
        // An unmatched method name arrives here with result still null, and no callback is
        // invoked. A caller waiting on the callback gets no answer.
        return result;
    }

    /**
     * Forwards the params unchanged to jsApi.requestFontLevel. The answer reaches the caller only
     * through callback; the return value is always null.
     */
    private Object upgradeSecurityLevel(Map<String, Object> params, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "upgradeSecurityLevel =>", params);

        try {
            jsApi.requestFontLevel(params, new ResultCallback() {
                @Override
                public Object invoke(Object result) {
                    // The result must be a Map. Anything else makes this cast throw
                    // ClassCastException before callback is invoked.
                    Map data = (Map) result;
                    // retcode is converted to text and then parsed, so Integer 0, Long 0 and
                    // String "0" all give 0. A missing retcode becomes "null", and a decimal such
                    // as "-1.0" is not an integer; both throw NumberFormatException before
                    // callback is invoked. Negative values such as -1 go to the timed log, and 0
                    // and above go to the plain log.
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "upgradeSecurityLevel <= " + params, data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "upgradeSecurityLevel <= " + params, data);
                    }
                    // The map from jsApi is passed on as received, retcode included.
                    callback.invoke(data);
                    return null;
                }
            });
        } catch (Throwable t) {
            // Catching Throwable covers anything thrown on this thread while requestFontLevel
            // runs. That includes the anonymous callback above when it is invoked during that
            // call, so a bad retcode then yields one error answer instead of the data. Anything
            // thrown later on another thread does not come back here.
            Map<String,Object> error = new HashMap<>();
            error.put("message", t.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + error);
            // The error path logs under the handler's own name, not "JalderelJs", and with level 2
            // instead of 0.
            BridgeLogger.reportBridgeLogTimed(2, "upgradeSecurityLevel", params, error);
            // 报错返回
            Map<String,Object> errorResult = new HashMap<>();
            // The error answer uses the same retcode and retmsg keys as a normal answer, with -1,
            // so callers can test retcode < 0 in both cases. retmsg is null when the throwable has
            // no message.
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", t.getMessage());
            callback.invoke(errorResult);
        }

        return null;
    }

    /**
     * Same flow as upgradeSecurityLevel, forwarding to jsApi.vibrate. The same rules apply to the
     * result map, the retcode parsing and the error answer.
     */
    private Object vibrateShort(Map<String, Object> params, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "vibrateShort =>", params);

        try {
            jsApi.vibrate(params, new ResultCallback() {
                @Override
                public Object invoke(Object result) {
                    Map data = (Map) result;
                    // A missing or non-integer retcode throws here before callback is invoked, the
                    // same as in upgradeSecurityLevel.
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "vibrateShort <= " + params, data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "vibrateShort <= " + params, data);
                    }
                    callback.invoke(data);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map<String,Object> error = new HashMap<>();
            error.put("message", t.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + error);
            // The error is logged with "vibrateShort" as the tag and level 2, unlike the
            // "JalderelJs" success logs.
            BridgeLogger.reportBridgeLogTimed(2, "vibrateShort", params, error);
            // 报错返回
            Map<String,Object> errorResult = new HashMap<>();
            // The -1 retcode lets callers treat this failure the same as a negative retcode from
            // jsApi.
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", t.getMessage());
            callback.invoke(errorResult);
        }

        return null;
    }

    // Forwards the widget support query to the JS API and reports its result.
    private Object widgetSupportList(Map<String, Object> params, ResultCallback callback) {
        // The query goes through jsApi.getTabList. The result, retcode and error handling follow
        // the same rules as upgradeSecurityLevel, and the return value is always null.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "widgetSupportList =>", params);

        try {
            jsApi.getTabList(params, new ResultCallback() {
                @Override
                public Object invoke(Object result) {
                    Map data = (Map) result;
                    // Negative retcode goes to the timed log and anything else to the plain log; a
                    // missing or non-integer retcode throws before callback is invoked.
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "widgetSupportList <= " + params, data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "widgetSupportList <= " + params, data);
                    }
                    callback.invoke(data);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map<String,Object> error = new HashMap<>();
            error.put("message", t.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + error);
            // The error is logged with "widgetSupportList" as the tag and level 2, unlike the
            // success logs.
            BridgeLogger.reportBridgeLogTimed(2, "widgetSupportList", params, error);
            // 报错返回
            Map<String,Object> errorResult = new HashMap<>();
            // The error answer has the same shape as a failing jsApi answer, with retcode -1 and
            // retmsg holding the throwable's message, which may be null.
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", t.getMessage());
            callback.invoke(errorResult);
        }

        return null;
    }

}
